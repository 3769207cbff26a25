package com.jalvetec.qianmo.utils

/**
 * 支付结果
 */
data class PayResult(
    val paySuccess: Boolean = false,
    val payDesc: String = "",
    val uiPosition: Int = 0
)
