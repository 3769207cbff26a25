/*
 * Holds a CircularListEntity list with two nullable counters: can_cancel_number is a String and
 * today_cancel_number is an Int.
 */
package com.jalvetec.qianmo.entity.circular

data class CircularListDataEntity(
    var data: MutableList<CircularListEntity> = mutableListOf(),
    var can_cancel_number: String? = null,
    var today_cancel_number: Int? = null,
)
