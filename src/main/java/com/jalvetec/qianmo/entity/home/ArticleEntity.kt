/*
 * Short article summary that can serve as a node in a BaseNode tree adapter.
 */
package com.jalvetec.qianmo.entity.home

import com.chad.library.adapter.base.entity.node.BaseNode

data class ArticleEntity(
    val id: Long? = null,
    val title: String? = null,
    val cover: String? = null,
    val create_time: String? = null,
    val comments: Long? = null,
) : BaseNode() {
    /**
     * childNode is fixed to null, so this node declares no children.
     */
    override val childNode: MutableList<BaseNode>? = null
}
