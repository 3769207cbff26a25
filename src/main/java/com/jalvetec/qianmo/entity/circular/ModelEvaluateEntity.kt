package com.jalvetec.qianmo.entity.circular

import com.jalvetec.qianmo.entity.order.CommentTagsEntity

/**
 * 模特评价实体
 */
data class ModelEvaluateEntity (
    var id: Int? = null,
    var name: String? = null,
    var avatar: String? = null,
    var comment: String? = null,
    var comment_grade: String? = null,
    var comment_tags: String? = null,
    var tags: MutableList<CommentTagsEntity> = mutableListOf()

)
