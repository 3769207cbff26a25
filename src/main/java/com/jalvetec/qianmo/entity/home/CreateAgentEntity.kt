/*
 * Holds an order's number, amount, countdown and payment flag, all nullable.
 */
package com.jalvetec.qianmo.entity.home

data class CreateAgentEntity (

    val order_number: String? = null,

    val money: String? = null,

    val countdown: Long? = null,

    val is_pay: Int? = null
)
