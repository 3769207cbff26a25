/*
 * Holds one appeal form's id, reason, refund text, gold amount and uploaded certificates as a node
 * for the library's node adapters.
 */
package com.jalvetec.qianmo.adapter

import com.chad.library.adapter.base.entity.node.BaseNode
import com.jalvetec.qianmo.entity.mine.UploadUIEntity

data class AppealUIEntity(
    var id: Int,
    var reason: String?=null,
    var refund:String?=null,
    var gold:Double=0.0,
    var certificate: List<UploadUIEntity> = ArrayList()
):BaseNode() {
    // 只有节点下展开的这里才有有值，且为默认返回null
    override val childNode: MutableList<BaseNode>? = null
}
