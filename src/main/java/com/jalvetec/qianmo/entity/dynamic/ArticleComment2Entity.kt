/*
 * Holds one comment record in which every field is a nullable var defaulting to null, so an
 * instance can be built with no arguments and filled in later.
 */
package com.jalvetec.qianmo.entity.dynamic

data class ArticleComment2Entity(var id: Int? = null, var user_id: Int? = null, var pid: Int? = null, var article_id: Int? = null,
                                 var content: String? = null, var create_time: String? = null,  var nickname: String? = null,
                                 var is_online: Int? = null, var avatar: String? = null,  var star: Int? = null, var reply_num: Int? = null,
                                 var tran_time:String?=null)
