package com.jalvetec.qianmo.entity.circular

/**
 * 圈子标签实体
 */
data class TagsNameEntity(
    var id: Int? = null,
    var name: String? = null
)
