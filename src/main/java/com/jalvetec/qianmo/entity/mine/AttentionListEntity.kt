/*
 * Describes one attention entry; every field is nullable and defaults to null, and all except
 * area_name can be reassigned.
 */
package com.jalvetec.qianmo.entity.mine

data class AttentionListEntity(
    var id: Int? = null,
    var avatar: String? = null,
    var nickname: String? = null,
    var is_model: Int? = null,
    var sex: Int? = null,
    var level: Int? = null,
    var star: Int? = null,
    var is_online: Int? = null,
    var is_mutual: Int? = null,
    val area_name: String? = null)
