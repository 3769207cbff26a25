/*
 * Adds an optional AttentionEntity payload to BaseResponse, with loadMore starting false and
 * hasMore starting true.
 */
package com.jalvetec.qianmo.entity.mine

import com.jalvetec.lib.http.BaseResponse

class AttentionListResponse(
    val data: AttentionEntity? = null
) : BaseResponse(){
    var loadMore = false
    var hasMore = true
}
