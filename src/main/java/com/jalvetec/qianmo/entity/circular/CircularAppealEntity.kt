/*
 * Groups AppealEntity items under an optional id, with appeals empty by default.
 */
package com.jalvetec.qianmo.entity.circular

class CircularAppealEntity (
    var id:Int? = null,
    var appeal:List<AppealEntity> = arrayListOf()
)
