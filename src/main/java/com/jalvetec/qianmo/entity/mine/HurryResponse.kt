/*
 * Wraps HurryDataResponse data in a BaseResponse with two paging flags.
 */
package com.jalvetec.qianmo.entity.mine

import com.jalvetec.lib.http.BaseResponse

class HurryResponse(var data: HurryDataResponse? = null) : BaseResponse() {

    var loadMore = false

    /**
     * Starts true, unlike loadMore, which starts false.
     */
    var hasMore = true

}
