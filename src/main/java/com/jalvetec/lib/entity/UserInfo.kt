/*
 * Holds one user's account record: identity, gold balances and totals, level and points, location
 * codes and names, verification and account status, login history, messaging credentials and
 * session token. Every property is nullable and defaults to null, so an instance can be built from
 * any subset of fields, and a missing value is simply null rather than zero or empty.
 */
package com.jalvetec.lib.entity

/**
 * As a data class, equality, hashCode, toString and copy cover every property. Changing a var
 * field such as nickname or token on a stored instance therefore changes its hashCode.
 * copy(nickname = "A") returns a new record with only that field replaced. The numeric location
 * codes and the city_name/province_name strings are set independently, and nothing here keeps them
 * consistent.
 */
data class UserInfo(
    val id: Long? = null,
    val mobile: String? = null,
    val username: String? = null,
    var nickname: String? = null,
    val gift_gold: Double? = null,             //用户剩余金币

    val frozen_gold: Double? = null,           //用户剩余冻结金币

    var recharge_gold: Double? = null,       //累计充值金币

    var earn_gold: Double? = null,          //累计获得金币

    val total_consume_gold: Double? = null,    //累计消费金币
    val total_income_gold: Double? = null,        //总收益
    val total_contribution_gold: Double? = null,        //总贡献
    val level: Int? = null,                        //等级
    val star: Int? = null,                         //积分
    var sex: Int? = null,                                            //男-1女-2
    val constellation: String? = null,
    var bio: String? = null,
    var birthday: String? = null,
    var province: Int? = null,                    //省
    var city: Int? = null,                        //城市
    var town: Int? = null,                            //区镇
    var is_real: Int? = null,                        //认证状态 1审核中 2通过 3没通过
    val id_num: String? = null,                            //身份证号
    val real_name: String? = null,                        //真实名字
    var avatar: String? = null,
    val status: Int? = null,                    //账号状态0正常1暂时冻结2永久冻结
    var is_model: Int? = null,
    var is_broker: Int? = null,
    val is_brokers: Int? = null,                   //是否是经纪人 1是 0否
    val is_company: Int? = null,
    val is_online: Int? = null,
    val inviter: Int? = null,
    val invite_code: String? = null,
    val successions: Int? = null,
    val maxsuccessions: Int? = null,
    val login_failure: Int? = null,
    val join_ip: String? = null,
    val prev_time: String? = null,
    val login_ip: String? = null,
    val login_time: String? = null,
    val create_time: String? = null,
    val update_time: String? = null,
    val yx_accid: String? = null,
    val yx_token: String? = null,
    var is_need_set_pass: String? = null,
    var token: String? = null,
    var examine: Int? = null,                //个人认证状态
    var ticket: String? = null,
    var city_name: String? = null,
    var province_name: String? = null
)
