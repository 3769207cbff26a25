/*
 * Plain data row whose fields all default when absent. Most are nullable and start as null, but
 * top_sort, appeal_status, star and is_model start at 0, and tags_name starts as an empty list.
 * Code that reads it must null-check every other field.
 */
package com.jalvetec.qianmo.entity.circular

data class CircularListEntity(
    var id: Int? = null,
    var title: String? = null,
    var user_id: Int? = null,
    var gold: Double? = null,
    var member: Int? = null,
    var top_sort: Int = 0,
    var city: Int? = null,
    var name: String? = null,
    var avatar: String? = null,
    var area_name: String? = null,
    var tags_name: MutableList<TagsNameEntity> = mutableListOf(),
    var apply_member: Int? = null,
    var status: Int? = null,
    var level: Int? = null,
    var yx_accid: String? = null,
    var missed_clock_in: Int? = null,
    var appeal_status: Int = 0,
    var appeal_id: Int? = null,
    var star: Int = 0,
    var is_model: Int = 0,
    var deposit: String? = null,
)
