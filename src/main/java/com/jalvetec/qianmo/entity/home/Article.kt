/*
 * Article list item with author details, counters and follow or online flags held as Int rather
 * than Boolean; every field is nullable except images, which defaults to an empty list.
 */
package com.jalvetec.qianmo.entity.home

data class Article(
    val id: Long? = null,
    val title: String? = null,
    val cover: String? = null,
    val description: String? = null,
    val type: String? = null,
    val tags: String? = null,
    val images: MutableList<String> = mutableListOf(),
    val comments: Int? = null,
    val flowers: Int? = null,
    val shares: Int? = null,
    val create_time: String? = null,
    val nickname: String? = null,
    val is_online: Int? = null,
    val avatar: String? = null,
    val tran_time: String? = null,
    val is_user_follow: Int? = null,
    val is_follow: Int? = null,
)
