package com.jalvetec.qianmo.entity.home

//分享信息
data class ShareInfo(
    val title: String? = null, //列表文字的介绍
    val description: String? = null, //内容
    val image: String? = null, //icon
    val url: String? = null, //跳转网页
)
