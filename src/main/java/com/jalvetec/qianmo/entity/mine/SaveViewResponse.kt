package com.jalvetec.qianmo.entity.mine

/** 保存加载图，并可发送到微信 */
data class SaveViewResponse(
    val filePath: String,
    val share2WeChat: Boolean = false
)
