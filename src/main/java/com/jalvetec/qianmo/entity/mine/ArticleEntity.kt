/*
 * Holds ArticleListEntity items in a list that defaults to empty, never null.
 */
package com.jalvetec.qianmo.entity.mine

data class ArticleEntity(val data: MutableList<ArticleListEntity> = mutableListOf())
