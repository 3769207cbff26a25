/*
 * Holds one gift; selected sits in the body, so equals, hashCode and copy ignore it.
 */
package com.jalvetec.lib.entity

/**
 * 礼物
 */
data class ModelGiftEntity(
    val id: Long? = null,
    val name: String? = null,
    val gold: String? = null,
    val img: String? = null
) {
    var selected: Boolean = false
}
