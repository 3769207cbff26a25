/*
 * Holds a nullable list of ArticleComment2Entity records, which ArticleCommentEntity nests as its
 * child field.
 */
package com.jalvetec.qianmo.entity.dynamic

data class ChildEntity(var data:List<ArticleComment2Entity>? = null)
