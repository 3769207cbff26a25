/*
 * Stores one money log record: a gold amount and an actual_gold amount, ratio-and-gold pairs for
 * model superior, user superior and system, and string timestamps.
 */
package com.jalvetec.qianmo.entity.mine

data class MoneyLogEntity(
    var id: Int? = null,
    var user_id: Int? = null,
    var type: Int? = null,
    var gold: Double? = null,
    var actual_gold: Double? = null,
    var model_superior_ratio: Double? = null,
    var model_superior_gold: Double? = null,
    var user_superior_ratio: Double? = null,
    var user_superior_gold: Double? = null,
    var system_ratio: Double? = null,
    var system_gold: Double? = null,
    var relation: Int? = null,
    var sub_relation: String? = null,
    var remark: String? = null,
    var create_time: String? = null,
    var update_time: String? = null
)
