/*
 * Expandable tree node for one model row. Each node starts collapsed and has a single
 * AppealUIEntity child built from its id.
 */
package com.jalvetec.qianmo.widget.detail

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.jalvetec.qianmo.adapter.AppealUIEntity

data class CircularModelEntity(
    var id: Int? = null,
    val url: String? = null,
    val name: String? = null,
    val level: String? = null,
    val online: Boolean? = null,
    val status: String? = null,
    var star: Int = 0,
    var is_model: Int = 0,
) : BaseExpandNode() {
    /**
     * This is built once from id during construction, so later changes to the mutable id do not
     * reach it. A null id gives 0.
     */
    val appeal = AppealUIEntity(id ?: 0)

    // The appeal entry is the only child node shown when expanded
    private val list: MutableList<AppealUIEntity> = mutableListOf(appeal)

    init {
        isExpanded = false
    }

    override val childNode: MutableList<BaseNode>?
        get() = list as MutableList<BaseNode>

}
