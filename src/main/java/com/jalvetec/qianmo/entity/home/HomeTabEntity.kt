package com.jalvetec.qianmo.entity.home

/**
 * ### 首页tab的实体数据
 */
data class HomeTabEntity(
    val id: Long? = null,
    val name: String? = null,
)
