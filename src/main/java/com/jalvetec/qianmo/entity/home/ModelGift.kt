/*
 * Describes one gift entry that can sit as a node in a BaseNode-based list.
 */
package com.jalvetec.qianmo.entity.home

import com.chad.library.adapter.base.entity.node.BaseNode

data class ModelGift(
    val id:Long?=null,
    val gold:Int?=null,
    val img:String?=null,
    val count:Int?=null,
    val name:String?=null
) : BaseNode() {

    /**
     * Null children make each gift a leaf node.
     */
    override val childNode: MutableList<BaseNode>? = null
}
