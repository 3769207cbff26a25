package com.jalvetec.qianmo.entity.mine

import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * Ad entry carried as a tree node; every field is nullable, so a missing key in the response
 * leaves it null rather than failing.
 */
data class AD(
    val id :Long? = null,
    val location :String? = null,
    val title :String? = null,
    val image :String? = null,
    val video :String? = null,
    val url :String? = null,
    val create_time :String? = null,
    val type :Int? = null,
) : BaseNode(){
    companion object {
        val TYPE_ARTICLE = 1
        val TYPE_VIDEO = 2
    }

    /**
     * childNode, which nothing here assigns, always yields null and
     * the node has no children.
     */
    override val childNode: MutableList<BaseNode>? = null
}
