package com.jalvetec.qianmo.entity.home

/**
 * ### 图片数据
 */
data class ImageEntity(
    // 竖图列表
    val vertical: List<String> = mutableListOf(),
    // 横版
    val horizontal: String? = null
)
