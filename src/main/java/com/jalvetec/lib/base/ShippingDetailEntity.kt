/*
 * Holds one shipping entry as three strings, each defaulting to empty.
 */
package com.jalvetec.lib.base

import com.google.gson.annotations.SerializedName

data class ShippingDetailEntity(
    val time: String = "",
    @SerializedName("ftime")
    val finalTime: String = "",
    val context: String = "",
)
