/*
 * Nullable fields describing one order's id, number, amount, countdown and paid flag.
 */
package com.jalvetec.qianmo.entity.order

data class OrderPayEntity(
        var order_id: Int? = null,
        var order_number: String? = null,
        var money: String? = null,
        var countdown: String? = null,
        var is_pay: Int? = null
)
