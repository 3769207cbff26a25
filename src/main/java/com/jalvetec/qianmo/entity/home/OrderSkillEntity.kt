/*
 * One selectable skill option; selected sits outside the constructor, so equals and copy ignore
 * it.
 */
package com.jalvetec.qianmo.entity.home

import com.jalvetec.lib.http.BaseResponse

data class OrderSkillEntity(
    val id: Int? = null,
    val skillName: String? = null
) : BaseResponse() {
    var selected = false
}
