/*
 * Non-null refusal fields without defaults, so every constructor call must supply all four.
 */
package com.jalvetec.qianmo.entity.order

data class RefusalEntity(
        var order_id: Int,
        var agree: Int,
        var reason: String,
        var certificate: List<String>
)
