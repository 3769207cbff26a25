/*
 * Holds one recommended model's profile, measurements, tags and image as an item in a node-based
 * list.
 */
package com.jalvetec.qianmo.entity.home

import com.chad.library.adapter.base.entity.node.BaseNode

data class ModelRecommendEntity(
    val id: Long? = null,
    val city: Long? = null,
    val name: String? = null,
    val bust: Int? = null,
    val waist: Int? = null,
    val hipline: Int? = null,
    val area_name: String? = null,
    val tags_name: String? = null,
    val images: ImageEntity? = null
) : BaseNode() {
    /**
     * Null children make this item a leaf with no nested nodes.
     */
    override val childNode: MutableList<BaseNode>? = null
}
