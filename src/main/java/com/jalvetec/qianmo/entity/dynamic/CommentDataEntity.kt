/*
 * Holds a nullable list of ArticleCommentEntity records, which ArticleCommentResponse carries as
 * its data.
 */
package com.jalvetec.qianmo.entity.dynamic

data class CommentDataEntity(var data:List<ArticleCommentEntity>? = null)
