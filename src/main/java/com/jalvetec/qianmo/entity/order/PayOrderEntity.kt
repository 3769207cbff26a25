/*
 * Pay type plus an untyped payload whose shape follows the received JSON.
 */
package com.jalvetec.qianmo.entity.order

data class PayOrderEntity(
        var pay_type: String? = null,
        var pay_data: Any? = null
)
