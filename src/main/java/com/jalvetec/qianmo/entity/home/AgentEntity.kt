/*
 * Agent page data: an introduction, a rule link, invite counts kept as strings, and the list of
 * invited users.
 */
package com.jalvetec.qianmo.entity.home

data class AgentEntity(
    val introduction: String? = null,
    val rule_url: String? = null,
    val need_invite_number: String? = null,
    val reach_invite_number: String? = null,
    val user_list: MutableList<BeAgentEntity> = mutableListOf(),
)
