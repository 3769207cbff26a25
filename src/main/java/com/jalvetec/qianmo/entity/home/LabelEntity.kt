/*
 * Leaf node for a second-level list, with a mutable selection flag.
 */
package com.jalvetec.qianmo.entity.home

import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * ### 二级列表展示的数据
 */
data class LabelEntity(
    val id: Int? = null,
    val title: String? = null,
) : BaseNode() {
    var selected = false
    /**
     * Null children mark this node as a leaf.
     */
    override val childNode: MutableList<BaseNode>? = null
}
