/*
 * Tags a list section with an integer type that defaults to 1.
 */
package com.jalvetec.qianmo.entity.home

import com.chad.library.adapter.base.entity.node.BaseNode

data class ModelTypeEntity(val type: Int = 1) : BaseNode() {
    override val childNode: MutableList<BaseNode>? = null
}
