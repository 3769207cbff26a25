/*
 * Holds one video record in a data class whose fields are all nullable with null defaults, so an
 * instance can be built with any subset of values. Serializable allows the whole object to pass
 * through Java serialization.
 */
package com.jalvetec.qianmo.entity.home

import java.io.Serializable

/**
 * Only comments, is_follow and is_user_follow are var, so these counts and follow flags can be
 * changed in place after construction. All other fields stay fixed once set.
 */
data class VideoEntity(
    val id: Long? = null,
    val avatar: String? = null,
    val images: String? = null,
    val user_id: Long? = null,
    val name: String? = null,
    val title: String? = null,
    var comments: Long? = null,
    val flowers: Long? = null,
    val shares: Long? = null,
    val view_count: String? = null,
    val is_online: Int? = null,
    val is_model: Int? = null,
    val star: Long? = null,
    val level: Long? = null,
    val yx_accid: String? = null,
    val video_cover: String? = null,
    val nickname: String? =  null,
    var is_follow: Int? = null,
    var is_user_follow: Int? = null,
    val description: String? = null
):Serializable
