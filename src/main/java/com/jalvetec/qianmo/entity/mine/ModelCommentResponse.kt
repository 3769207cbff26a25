/*
 * A BaseResponse carrying a comment page, with loadMore starting false and hasMore starting true.
 */
package com.jalvetec.qianmo.entity.mine

import com.jalvetec.lib.http.BaseResponse

class ModelCommentResponse(var data:ModelCommentEntity? = null) : BaseResponse() {
    var loadMore = false
    var hasMore = true
}
