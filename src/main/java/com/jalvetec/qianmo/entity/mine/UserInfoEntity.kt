/*
 * Holds one user's profile, gold balances and totals, role flags, chat account fields and counters
 * in a single mutable record. Every property is nullable and defaults to null, so an instance can
 * be built with no arguments and any value left unset reads as null. Per the inline comments,
 * status uses -1, 0 or 1, and is_online uses 0 or 1.
 */
package com.jalvetec.qianmo.entity.mine

/**
 * As a data class, equals, hashCode, toString and copy cover every constructor property,
 * model_apply included. Because all properties are var, changing one also changes hashCode, so an
 * instance should not be mutated while it is a key in a hash-based set or map.
 */
data class UserInfoEntity(
        var mobile: String? = null,
        var group_id: Int? = null,
        var username: String? = null,
        var nickname: String? = null,
        var gift_gold: Double? = null,//	积分
        var frozen_gold: Double? = null,//	游戏币
        var recharge_gold: Double? = null,//充值
        var earn_gold: Double? = null,//	收入
        var total_consume_gold: Double? = null,//总消费
        var total_income_gold: Double? = null,//	总收入
        var total_contribution_gold: Double? = null,//	总贡献
        var level: Int? = null,
        var star: Int? = null,
        var sex: Int? = null,
        var constellation: String? = null,
        var bio: String? = null,
        var birthday: String? = null,
        var province: String? = null,
        var city: Int? = null,//	城市id
        var town: Int? = null,//	区县id
        var is_real: Int? = null,
        var id_num: String? = null,
        var real_name: String? = null,
        var email: String? = null,
        var avatar: String? = null,
        var yx_accid: String? = null,
        var yx_token: String? = null,
        var status: Int? = null,//	状态,-1:注销　0:待审　1:正常
        var is_model: Int? = null,
        var is_broker: Int? = null,
        var is_brokers: Int? = null,//	公会长
        var is_company: Int? = null,//	公司
        var invite_code: String? = null,//	邀请码
        var is_online: Int? = null,//是否在线，0:不在，1在线
        var prev_time: String? = null,//	最近活跃时间
        var create_time: String? = null,//	注册时间
        var follow_count: Int? = null,
        var followed_count: Int? = null,
        var views_count: Int? = null,//	访客
        var user_id: Int? = null,
        var model_apply: ModelApply? = null
)
