package com.jalvetec.qianmo.entity.dynamic

/**
 *@describe  资讯列表
 */
data class ModelArticleList(
    var data: MutableList<ModelArticleEntity>? = null
)
