/*
 * Carries a model application form: name, body measurements and school as text, plus lists of
 * honors, skills and part-time experience, and images.
 */
package com.jalvetec.qianmo.entity.mine

/**
 * A plain class rather than a data class, so it gets no generated equals or copy; each list
 * defaults to a new empty list, yet may be set to null.
 */
class ModelApplyEntity(
        /**
         * 姓名
         */
        var name: String? = null,
        /**
         * 身高
         */
        var height: String? = null,
        /**
         * 体重
         */
        var weight: String? = null,
        /**
         * 胸围
         */
        var bust: String? = null,
        /**
         * 腰围
         */
        var waist: String? = null,
        /**
         * 臀围
         */
        var hipline: String? = null,
        /**
         * 学校
         */
        var school: String? = null,
        /**
         * 奖项
         */
        var honor: List<String>? = mutableListOf(),
        /**
         * 特长
         */
        var skill: List<SkillEntity>? = mutableListOf(),
        /**
         * 兼职经验
         */
        var life: List<String>? = mutableListOf(),

        var images: ImageEntity? = null
)
