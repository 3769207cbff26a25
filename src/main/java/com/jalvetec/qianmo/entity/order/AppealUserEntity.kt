/*
 * Describes one entry in AppealEntity.process: its poster, content, refund value and image
 * strings, which default to empty.
 */
package com.jalvetec.qianmo.entity.order

data class AppealUserEntity(
    var avatar: String? = null,
    var user_id: String? = null,
    var user_type: Int? = null,
    var nickname: String? = null,
    var content: String? = null,
    var appeal_refund_gif: String? = null,
    var images: List<String> = ArrayList(),
    var create_time: String? = null
)
