/*
 * Holds a comment record with the same fields as ArticleComment2Entity, plus an optional nested
 * ChildEntity list of those records.
 */
package com.jalvetec.qianmo.entity.dynamic

data class ArticleCommentEntity(var id: Int? = null, var user_id: Int? = null, var pid: Int? = null, var article_id: Int? = null,
                                var content: String? = null, var create_time: String? = null, var nickname: String? = null,
                                var is_online: Int? = null, var avatar: String? = null, var star: Int? = null, var reply_num: Int? = null,
                                var tran_time: String? = null, var child: ChildEntity? = null,
                                var is_model:Int = 0,var level:Int = 0)
