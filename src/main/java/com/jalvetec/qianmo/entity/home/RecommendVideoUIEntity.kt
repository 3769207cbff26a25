/*
 * Bundles video entries into one leaf node, so they fill a single item of a node list.
 */
package com.jalvetec.qianmo.entity.home

import com.chad.library.adapter.base.entity.node.BaseNode

data class RecommendVideoUIEntity(
    val data: MutableList<VideoEntity> = mutableListOf()
) : BaseNode() {
    override val childNode: MutableList<BaseNode>? = null
}
