package com.jalvetec.qianmo.entity.mine

/**
 * @category 订单申诉
 *
 */
data class RespondEntity(
    var order_id: Int? = null,
    var agree: Int? = null,
    var reason: String? = null,
    var certificate: MutableList<String> = mutableListOf()
)
