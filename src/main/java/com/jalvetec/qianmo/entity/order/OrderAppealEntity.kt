/*
 * Carries an order appeal: order id, reason, refund text and certificate strings.
 */
package com.jalvetec.qianmo.entity.order

data class OrderAppealEntity(
    var order_id: Int? = null,
    var reason: String? = null,
    var refund: String? = null,
    var certificate: List<String> = arrayListOf()
)
