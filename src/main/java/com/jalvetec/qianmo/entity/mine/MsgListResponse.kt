/*
 * Wraps a nullable MsgEntity payload with two mutable paging flags.
 */
package com.jalvetec.qianmo.entity.mine

import com.jalvetec.lib.http.BaseResponse

class MsgListResponse(val data: MsgEntity? = null) : BaseResponse(){
    var loadMore: Boolean = false
    /**
     * Starts true, while loadMore starts false, until the caller sets them.
     */
    var hasMore: Boolean = true
}
