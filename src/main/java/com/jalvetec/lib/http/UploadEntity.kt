/*
 * Details of one uploaded file; every field is optional, and only video_cover can be reassigned.
 */
package com.jalvetec.lib.http

data class UploadEntity(
    val create_time: String? = null,
    val img_key: String? = null,
    val img_path: String? = null,
    val module: String? = null,
    val uid: Long? = null,
    val user_type: Long? = null,
    var video_cover: String? = null // 视频封面
)
