/*
 * Extends BaseResponse with a nullable CircularListDataEntity, plus hasMore (default true) and
 * loadMore (default false) declared outside the constructor.
 */
package com.jalvetec.qianmo.entity.circular

import com.jalvetec.lib.http.BaseResponse

class CircularListResponse(
    var data: CircularListDataEntity? = null
) : BaseResponse() {
    var hasMore: Boolean = true
    var loadMore: Boolean = false
}
