/*
 * Extends BaseResponse with an order list and two paging flags, where hasMore starts true and
 * loadMore starts false.
 */
package com.jalvetec.qianmo.entity.order

import com.jalvetec.lib.http.BaseResponse

class OrderListResponse (
        var data: OrderListEntity? = null
): BaseResponse() {
    var hasMore: Boolean = true
    var loadMore: Boolean = false
}
