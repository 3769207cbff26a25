/*
 * Pairs an order number and pay type with nested payment parameters.
 */
package com.jalvetec.qianmo.entity.order

data class PayEntity(
        val order_number: String? = null,
        val pay_type: String? = null,
        var pay_data: PayDataEntity? = null
)
