/*
 * Holds one row of an article list, with mostly nullable fields, and reports its type as the
 * multi-item view type so an adapter can choose a layout per row.
 */
package com.jalvetec.qianmo.entity.dynamic

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * @describe 资讯列表
 */
data class ModelArticleEntity(
    var id: Int? = null,
    var title: String? = null,
    var user_id: Long? = null,
    var cover: String? = null,
    var description: String? = null,

    /**
     * 资讯 用的是html
     * 动态 用的是纯文本
     */
    var content: String? = null,
    var type: Int? = null,
    // 不是null就不可能少于0
    var images: MutableList<String> = ArrayList(),
    var tags: String? = null,
    var is_top: Int? = null,
    var shares: Int? = null,
    var flowers: Int? = null,
    var comments: Int? = null,
    var create_time: String? = null,
    var nickname: String? = null,
    var is_online: Int? = null,
    var avatar: String? = null,
    var star: Int? = null,
    var tran_time: String? = null,
    var is_follow: Int? = null,
    val yx_accid: String? = null,

    // 动态的关注
    var is_user_follow: Int? = null,

    var is_model: Int = 0,
    var level: Int = 0
) : MultiItemEntity {
    /**
     * Computed from type on each read, so a null type gives 1; for example, type 2 gives itemType
     * 2.
     */
    override val itemType: Int
        get() = type ?: 1
}
