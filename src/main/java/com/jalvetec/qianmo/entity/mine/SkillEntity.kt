package com.jalvetec.qianmo.entity.mine

// 技能
data class SkillEntity(
    val id: String? = null,

    /** 技能价格 */
    val price: String? = null,

    /** 技能名称 */
    val name: String? = null
)
