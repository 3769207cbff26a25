/*
 * Carries a user's profile: identity, bio, sex, avatar, birthday, location, constellation, level,
 * model flag, gold, chat account id and online status.
 */
package com.jalvetec.qianmo.entity.home

/**
 * Most fields are nullable and default to null, but star and is_black are non-null Ints that
 * default to 0. is_online, city_text, is_attention, star and is_black are var, so they can change
 * after creation. is_model is a String, while is_online is an Int.
 */
data class CommonInfoEntity(
    val id: Long? = null,
    val user_id: Long? = null,

    /**
     * 用户名
     */
    val nickname: String? = null,

    /**
     * 自我描述
     */
    val bio: String? = null,

    /**
     * 性别
     */
    val sex: Int? = null,

    /**
     * 头像
     */
    val avatar: String? = null,

    /**
     * 生日
     */
    val birthday: String? = null,

    /**
     * 城市名
     */
    val city: String? = null,

    /**
     * 星座
     */
    val constellation: String? = null,

    /**
     * 等级
     */
    val level: String? = null,

    /**
     * 0 普通 1模特
     */
    val is_model: String? = null,

    /**
     * 0 不在线 1在线
     */
    var is_online: Int? = null,

    /**
     * 金币
     */
    val gold: String? = null,

    /**
     * 云信id
     */
    val yx_accid: String? = null,

    /**
     * 所在省
     */
    val province_text: String? = null,

    /**
     * 所在城市名字
     */
    var city_text: String? = null,

    var is_attention: Int? = null,

    /**
     * 评星
     */
    var star : Int = 0,

    var is_black: Int = 0

)
