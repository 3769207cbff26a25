package com.jalvetec.qianmo.entity.dynamic

/**
 *@describe  点赞
 */
data class Flowers(
    var article_id: String? = null,
    var flowers: Int? = null,
    var is_flower: Int? = null
)
