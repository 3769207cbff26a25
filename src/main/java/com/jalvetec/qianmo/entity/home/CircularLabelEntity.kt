/*
 * Tree node that groups labels under a title for a node-based adapter.
 */
package com.jalvetec.qianmo.entity.home

import com.chad.library.adapter.base.entity.node.BaseNode

data class CircularLabelEntity(
    val title:String? =null,
    val labels:MutableList<LabelEntity> =ArrayList()
) : BaseNode() {
    /**
     * Returns the labels list itself through a cast, so children and labels are one list.
     */
    override val childNode: MutableList<BaseNode>
        get() = labels as MutableList<BaseNode>

}
