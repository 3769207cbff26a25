/*
 * Wraps a CommentDataEntity as the data of a BaseResponse and adds two paging flags.
 */
package com.jalvetec.qianmo.entity.dynamic

import com.jalvetec.lib.http.BaseResponse

class ArticleCommentResponse(var data: CommentDataEntity? = null) : BaseResponse() {
    /**
     * Starts as true, while loadMore starts as false.
     */
    var hasMore: Boolean = true
    var loadMore: Boolean = false
}
