package com.jalvetec.qianmo.entity.mine

/**
 * @param model 模特ID
 * @param order_type 订单类型
 * @param order_id 订单id
 * @param comment_grade 评星
 * @param comment 评论内容
 * @param comment_tags 标签
 * @param like 点赞
 * @param status 状态
 * @param create_time 评论时间
 * *******用户详情*******
 * @param avatar 头像
 * @param level 用户等级
 * @param is_model 是否模特
 * @param star 评星数量
 * @param is_flower 鲜花数量
 * @param nickname 昵称
 */
data class ModelComment(
        var id: Int? = null,
        var user_id: Int? = null,
        var model: Int? = null,
        var order_type: Int? = null,
        var order_id: Int? = null,
        var comment_grade: Int = 0,
        var comment: String? = null,
        var comment_tags: List<String> = mutableListOf(),
        var like: Int? = null,
        var status: Int? = null,
        var create_time: String? = null,
        var avatar: String? = null,
        var level: Int = 0,
        var is_model: Int = 0,
        var star: Int = 0,
        var is_flower: Int? = null,
        var nickname: String? = null
)
