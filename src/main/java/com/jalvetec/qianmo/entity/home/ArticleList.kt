/*
 * Holds a mutable list of articles, empty by default.
 */
package com.jalvetec.qianmo.entity.home

data class ArticleList(
    val data: MutableList<Article> = mutableListOf() //列表数据
)
