/*
 * Adds an optional ArticleEntity payload to BaseResponse, with two mutable paging flags.
 */
package com.jalvetec.qianmo.entity.mine

import com.jalvetec.lib.http.BaseResponse

class ArticleListResponse(
    val data: ArticleEntity? = null
) : BaseResponse(){
    /**
     * Starts false and hasMore starts true until a caller sets them.
     */
    var loadMore = false
    var hasMore = true
}
