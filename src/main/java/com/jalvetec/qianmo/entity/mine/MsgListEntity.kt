/*
 * Holds one message record; every field defaults to null except scene, which is a non-null Int
 * defaulting to zero.
 */
package com.jalvetec.qianmo.entity.mine

data class MsgListEntity(
    val id: Long? = null,
    val content: String? = null,
    val type: String? = null,
    val scene: Int = 0,
    val param: String? = null,
    val mark: String? = null,
    val create_time: String? = null,
    val user_from: String? = null,
    val is_read: Int? = null,
    val title: String? = null,
)
