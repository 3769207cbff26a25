/*
 * Holds WeChat Pay parameters and maps the lowercase JSON keys to camelCase properties through
 * Gson's SerializedName. Every field defaults to an empty string, and packageValue stands in for
 * the Kotlin keyword package.
 */
package com.jalvetec.qianmo.utils

import com.google.gson.annotations.SerializedName

data class WXPayEntity(
        @SerializedName("appid")
        var appId: String = "",
        @SerializedName("partnerid")
        var partnerId: String = "",
        @SerializedName("prepayid")
        var prepayId: String = "",
        @SerializedName("timestamp")
        var timestamp: String = "",
        @SerializedName("noncestr")
        var nonceStr: String = "",
        @SerializedName("package")
        var packageValue: String = "",
        @SerializedName("sign")
        var sign: String = ""
)
