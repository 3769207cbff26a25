/*
 * Server response carrying a ModelArticleList; hasMore starts true and loadMore starts false until
 * the caller sets them.
 */
package com.jalvetec.qianmo.entity.dynamic

import com.jalvetec.lib.http.BaseResponse

class ModelArticleResponse(var data: ModelArticleList? = null) : BaseResponse() {

    var hasMore: Boolean = true //是否有更多数据
    var loadMore: Boolean = false //是否刚刚加载了更多数据
}
