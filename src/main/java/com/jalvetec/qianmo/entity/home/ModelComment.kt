/*
 * Holds one comment on a model as a tree node for the adapter library. Every field has a default,
 * so an instance can be built with no arguments.
 */
package com.jalvetec.qianmo.entity.home

import com.chad.library.adapter.base.entity.node.BaseNode

data class ModelComment(
    val id: Long? = null,
    val user_id: Long? = null,
    val model: Long? = null,
    val comment_grade: Int? = null,
    val comment: String? = null,
    val comment_tags: MutableList<String> = mutableListOf(),
    val like: Int? = null,
    val status: Int? = null,
    val avatar: String? = null,
    val nickname: String? = null,
    val is_model: Int? = null,
    val star: Int? = null,
    val is_flower: Int? = null,
    val level: Int? = null
) : BaseNode() {
    /**
     * A null child list leaves each comment a leaf node with nothing to expand.
     */
    override val childNode: MutableList<BaseNode>? = null
}
