/*
 * Wraps a nullable, mutable list of orders under a data field.
 */
package com.jalvetec.qianmo.entity.order

data class OrderListEntity(
        var data: MutableList<OrderEntity>? = null
)
