/*
 * Wraps one page of model entries from the server, plus client-side flags that track paging for
 * the list.
 */
package com.jalvetec.qianmo.entity.home

import com.jalvetec.lib.entity.BaseListEntity
import com.jalvetec.lib.http.BaseResponse

data class ModelListResponse(val data: BaseListEntity<ModelEntity>? = null) : BaseResponse() {

    /**
     * 在加载下一页的时候，标识当前为加载下一页
     */
    var loadMore = false

    /**
     * 是否还有更多数据
     */
    var hasMore = true

}
