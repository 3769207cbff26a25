/*
 * Nullable model and address ids, service time window, tag list and remark, without extending
 * BaseResponse.
 */
package com.jalvetec.qianmo.entity.order

class OrderTagsResponse(
        var model_id: Int? = null,
        var address_id: String? = null,
        var serve_time_start: String? = null,
        var serve_time_end: String? = null,
        var tags: List<OrderTagsEntity>? = null,
        var remark: String? = null
)
