package com.jalvetec.qianmo.entity.home

/**
 * Every field is nullable with a null default, so any may be absent.
 */
data class BeAgentEntity(
    val id: Long? = null, //代理ID
    val username: String? = null, //用户名
    val nickname: String? = null, //昵称
    val avatar: String? = null, //头像
    val sex:Int? =null //性别
)
