/*
 * Banner record in which every field is nullable and most are strings.
 */
package com.jalvetec.qianmo.entity.home

/**
 * is_needlogin is a var defaulting to 1, the only field whose default is not null.
 */
data class BannerEntity(
    val id: Long? = null, //轮播图id
    val location: String? = null, //轮播图位置
    val title: String? = null, //标题
    val image: String? = null, //图片
    val url: String? = null,
    val sort: String? = null,
    val type: String? = null,
    val status: String? = null,
    val remark: String? = null,
    val create_time: String? = null, //添加时间
    val update_time: String? = null, //修改时间
    var is_needlogin: Int? =1 //是否需要登录
)
