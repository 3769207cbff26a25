package com.jalvetec.qianmo.entity.home

import com.chad.library.adapter.base.entity.node.BaseNode

data class UserLabelEntity(
        val id:Long? = null,
        val name:String? = null,
        val type:String? = null
) : BaseNode(){
    private var childNode:MutableList<BaseNode>? = null

    /**
     * childNode is private and never assigned here, so this always returns null and each label is
     * a leaf.
     */
    override fun getChildNode(): MutableList<BaseNode>? {
        return childNode
    }
}
