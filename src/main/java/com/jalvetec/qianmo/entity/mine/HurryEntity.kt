/*
 * Holds one record of user, model, gold, status, time and profile fields; all are mutable and
 * defaulted, so it can be built without arguments.
 */
package com.jalvetec.qianmo.entity.mine

/**
 * Unset fields read null, except second, star and is_model, which start at zero.
 */
data class HurryEntity(var id: Int? = null,
                       var user_id: Int? = null,
                       var model_id: Int? = null,
                       var gold: Int? = null,
                       var status: Int? = null,
                       var create_time: String? = null,
                       var update_time: String? = null,
                       var nickname: String? = null,
                       var level: Int? = null,
                       var avatar: String? = null,
                       var second: Long = 0,
                       var yx_accid: String? = null,
                       var video_cost: String? = null,
                       var star : Int = 0,
                       var is_model : Int = 0)
