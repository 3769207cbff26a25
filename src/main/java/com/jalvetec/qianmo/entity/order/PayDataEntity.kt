/*
 * Payment parameters received as nullable strings, including partner, prepay id, nonce and
 * signature.
 */
package com.jalvetec.qianmo.entity.order

import com.google.gson.annotations.SerializedName

/**
 * The JSON key package maps to packageName because package is a Kotlin keyword.
 */
data class PayDataEntity(
        var partnerid: String? = null,
        var prepayid: String? = null,
        @SerializedName("package")
        var packageName: String? = null,
        var timestamp: String? = null,
        var appid: String? = null,
        var noncestr: String? = null,
        var sign: String? = null
)
