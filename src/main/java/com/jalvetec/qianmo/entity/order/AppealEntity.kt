/*
 * Holds one appeal record that Gson maps from JSON by field name; every field is nullable or has a
 * default.
 */
package com.jalvetec.qianmo.entity.order

import com.google.gson.annotations.SerializedName

data class AppealEntity(
    var id: Int? = null,
    var order_id: Int? = null,
    var user_id: Int? = null,
    var model_id: Int? = null,
    @SerializedName(value = "user_name", alternate = ["user_username"])
    var user_name: String? = null,
    @SerializedName(value = "model_name", alternate = ["model_username"])
    var model_name: String? = null,
    var user_avatar: String? = null,
    var model_avatar: String? = null,
    var appeal_time: String? = null,
    var judge_time: String? = null,
    var order_gif: String? = null,
    var appeal_refund_gif: String? = null,
    var actual_refund_gif: String? = null,
    var actual_money_income: String? = null,
    var status: Int? = null,
    var create_time: String? = null,
    var countdown: Long? = null,
    var process: List<AppealUserEntity> = ArrayList(),
    var is_service_intervention: Int = 0
)
