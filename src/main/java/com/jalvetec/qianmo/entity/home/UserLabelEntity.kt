package com.jalvetec.qianmo.entity.home

import com.chad.library.adapter.base.entity.node.BaseNode

data class UserLabelEntity(
        val id:Long? = null,
        val name:String? = null,
        val type:String? = null
) : BaseNode(){
    /**
     * childNode is never assigned here, so it is always null and each label is
     * a leaf.
     */
    override val childNode: MutableList<BaseNode>? = null
}
