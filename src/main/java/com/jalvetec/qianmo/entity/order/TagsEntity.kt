package com.jalvetec.qianmo.entity.order

import com.chad.library.adapter.base.entity.node.BaseNode

import java.io.Serializable

/**
 * Defaults let every field be absent from the payload; count starts at 1 and is mutable so a
 * chosen tag carries its own quantity.
 */
data class TagsEntity(
        val id: Int? = null,
        val tag_name: String? = null,
        val tag_type: Int? = null,
        var tag_price: String? = null,
        var count: Int = 1
) : BaseNode(), Serializable {

    /**
     * Never assigned here, so childNode is always null and the tag is a leaf node.
     */
    override val childNode: MutableList<BaseNode>? = null

    var selected = false   //默认false 没有选中

}
