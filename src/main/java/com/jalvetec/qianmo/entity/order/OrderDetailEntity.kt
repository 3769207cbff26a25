/*
 * Holds one order's details: buyer, payment, service times, the assigned 打手's profile, status and
 * payment labels, appeal info, and the goods list as GenreEntity items. Every property is a var
 * with a default, so an instance can be built empty and filled in field by field.
 */
package com.jalvetec.qianmo.entity.order

/**
 * Only level, star and appeal_id are non-null, defaulting to 0, so a missing value reads as 0.
 * Every other field may be null and needs a check, and gold is a String rather than a number.
 */
data class OrderDetailEntity(
    var id: Int? = null,                    //订单ID
    var order_number: String? = null,           //订单号
    var model: Int? = null,                 //服务类型
    var user_id: Int? = null,                //用户id
    var user_name: String? = null,			    //用户名称
    var user_mobile: String? = null,            //用户手机号
    var serve_address: String? = null,		//服务地址
    var gold: String? = null,                //应付金钻
    var remark: String? = null,			    //订单备注
    var status: Int? = null,
    var pay_time: String? = null,
    var pay_type: Int? = null,
    var create_time: String? = null,	        // 订单创建时间
    var update_time: String? = null,			//订单更新时间
    var serve_time_start: String? = null,		//服务开始时间
    var serve_time_end: String? = null,		    //服务结束时间
    var username: String? = null,               //打手用户名
    var sex: Int? = null,                   //打手性别
    var nickname: String? = null,               //打手昵称
    var avatar: String? = null,                 //打手头像
    var real_name: String? = null,              //真名
    var status_text: String? = null,            //订单状态
    var pay_type_text: String? = null,          //支付方式
    var level: Int = 0,			                //打手等级
    var star: Int = 0,
    var countdown: Long? = null,
    var yx_accid: String? = null,
    var appeal_status: Int? = null,
    var appeal_id: Int = 0,//申诉id
    var items: MutableList<GenreEntity>? = null //商品列表
)
