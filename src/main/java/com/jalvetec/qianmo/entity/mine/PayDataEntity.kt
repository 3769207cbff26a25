/*
 * Holds an order number, pay type and untyped pay_data, all nullable.
 */
package com.jalvetec.qianmo.entity.mine

data class PayDataEntity(val order_number: String ?= null, val pay_type: String ?= null,
                         val pay_data: Any ?= null) {

}
