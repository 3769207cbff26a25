/*
 * One row of the agent list, with the commission kept as text.
 */
package com.jalvetec.qianmo.entity.home

data class AgentListEntity(
    val avatar: String? = null,
    val total_commission: String? = null,
    val name: String? = null,
)
