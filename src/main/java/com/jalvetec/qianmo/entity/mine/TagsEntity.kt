/*
 * A serializable tag with a price and a popularity count, usable as a tree node that has no
 * children.
 */
package com.jalvetec.qianmo.entity.mine

import com.chad.library.adapter.base.entity.node.BaseNode

import java.io.Serializable

// 标签
data class TagsEntity(
    val id: Int? = null,

    /** 标签名称 */
    val name: String? = null,

    /** 标签类型 */
    val type: Int? = null,

    /** 标签价格 */
    var price: String? = null,

    /** 人气 */
    var count: Int = 1
) : BaseNode(), Serializable {
    override val childNode: MutableList<BaseNode>? = null

    /**
     * The selection flag sits outside the constructor, so equals and copy ignore it.
     */
    var selected = false
}
