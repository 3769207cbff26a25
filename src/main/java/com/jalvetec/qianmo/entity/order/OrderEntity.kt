/*
 * Describes one order as a data class whose fields are all mutable and default to null, so an
 * instance can be built empty and filled in afterwards.
 */
package com.jalvetec.qianmo.entity.order

/**
 * Equality and copy cover every field, including the mutable items list; is_model is the one
 * non-null field and starts at 0.
 */
data class OrderEntity(
    // 公共
    var id: Int? = null,
    var order_number: String? = null,

    // 采纳订单
    var model: Int? = null,
    var user_id: Int? = null,
    var user_name: String? = null,
    var user_mobile: String? = null,
    var serve_address: String? = null,
    var gold: String? = null,
    var remark: String? = null,

    // 创建订单
    var status: Int? = null,
    var create_time: String? = null,
    var pay_time: String? = null,
    var serve_time_start: String? = null,
    var serve_time_end: String? = null,
    //用户信息
    var username: String? = null,
    var sex: Int? = null,
    var nickname: String? = null,
    var avatar: String? = null,
    //大师信息
    var real_name: String? = null,
    var status_text: String? = null,
    var level: String? = null,
    var star: String? = null,
    var yx_accid: String? = null,
    //呼叫大师信息
    var appeal_status: Int? = null,

    // 通用
    var items: MutableList<GenreEntity>? = null,
    var is_model: Int = 0

)
