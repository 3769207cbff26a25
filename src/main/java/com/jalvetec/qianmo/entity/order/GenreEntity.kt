/*
 * Groups tags under a name and type as a tree node whose children are those tags.
 */
package com.jalvetec.qianmo.entity.order

import com.chad.library.adapter.base.entity.node.BaseNode
import java.io.Serializable

data class GenreEntity(
    val name: String? = null,
    val type: String? = null,
    val list: MutableList<TagsEntity> = arrayListOf()
) : BaseNode(), Serializable {
    /**
     * The cast returns list itself, so edits through childNode change list.
     */
    override val childNode: MutableList<BaseNode> get() = list as MutableList<BaseNode>

}
