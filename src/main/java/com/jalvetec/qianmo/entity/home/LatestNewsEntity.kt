package com.jalvetec.qianmo.entity.home

/**
 * ### 最新消息数据
 */
data class LatestNewsEntity(
    // 昵称
    val nickname: String? = null,
    // 赚取的黄金
    val operate_gold: String? = null
)
