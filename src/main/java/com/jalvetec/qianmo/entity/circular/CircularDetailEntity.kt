/*
 * Holds one circular's detail record as a mutable data class. Times stay raw strings, and the
 * nested tag and model entries are kept in lists. CircularDetailResponse carries one instance in
 * its data field.
 */
package com.jalvetec.qianmo.entity.circular

/**
 * Every parameter has a default, so a no-argument constructor exists. Scalar fields then stay
 * null, while images, tags_name and model_list start as empty mutable lists that callers can add
 * to without a null check.
 */
data class CircularDetailEntity(
    var id: Int? = null,
    var order_number: String? = null,
    var title: String? = null,
    var user_id: Int? = null,
    var gold: Double? = null,
    var member: Int? = null,
    var user_name: String? = null,
    var user_mobile: String? = null,
    var content: String? = null,
    var images: MutableList<String> = arrayListOf(),
    var city: Int? = null,
    var address: String? = null,
    var view_count: Int? = null,
    var pay_type: Int? = null,
    var pay_time: String? = null,
    var end_time: String? = null,
    var serve_time_start: String? = null,
    var serve_time_end: String? = null,
    var status: Int? = null,
    var top_sort: Int? = null,
    var create_time: String? = null,
    var update_time: String? = null,
    var avatar: String? = null,
    var name: String? = null,
    var tags_name: MutableList<TagsNameEntity> = arrayListOf(),
    var deposit: String? = null,
    var model_list: MutableList<ModelListEntity> = arrayListOf(),
    var model_count: Int? = null,
    var today_cancel_number: Int? = null,
    var can_cancel_number: Int? = null,
    var yx_accid: String? = null,
    var missed_clock_in: Int? = null
)
