/*
 * Response wrapping an optional article list.
 */
package com.jalvetec.qianmo.entity.home

import com.jalvetec.lib.http.BaseResponse

data class ArticleListResponse(
    val data: ArticleList? = null
) :BaseResponse() {
    /**
     * These are body properties, so equals, hashCode and copy skip them.
     */
    var loadMore = false
    var hasMore = true
}
