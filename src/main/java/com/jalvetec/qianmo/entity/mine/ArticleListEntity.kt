/*
 * Holds one article record; every field defaults to null except images, which defaults to an empty
 * list, and only status can change after construction.
 */
package com.jalvetec.qianmo.entity.mine

data class ArticleListEntity(
    val id: Int? = null,
    val title: String? = null,
    val description: String? = null,
    val content: String? = null,
    val images: List<String> = ArrayList(),
    val tags: String? = null,
    val comments: String? = null,
    val create_time: String? = null,
    val cover: String? = null,
    var status: Int? = null
)
