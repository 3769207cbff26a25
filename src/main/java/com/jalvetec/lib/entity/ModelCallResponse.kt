/*
 * Wraps whether a video call may be started, and its cost, in the response envelope.
 */
package com.jalvetec.lib.entity

import com.jalvetec.lib.http.BaseResponse

/**
 * 是否可以发起视频通话
 */
data class ModelCallResponse(val data: ModelCallEntity? = null) : BaseResponse()

data class ModelCallEntity(
    val is_can_initiate: String? = null,    //"1" 可以发起
    val video_cost: String? = null
)
