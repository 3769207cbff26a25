/*
 * Adds an optional BlackList payload to BaseResponse, with loadMore starting false and hasMore
 * starting true.
 */
package com.jalvetec.qianmo.entity.mine

import com.jalvetec.lib.http.BaseResponse

class BlackListResponse(
        val data: BlackList? = null
) : BaseResponse(){
    var loadMore = false
    var hasMore = true
}
