/*
 * Makes a named, typed group of labels a tree node whose children are those labels.
 */
package com.jalvetec.qianmo.entity.home

import com.chad.library.adapter.base.entity.node.BaseNode

data class UserLabelListEntity(
        val name: String? = null,
        val type: String? = null,
        val list:MutableList<UserLabelEntity> = mutableListOf()
) : BaseNode() {

    override val childNode: MutableList<BaseNode> get() {
        // Returns list itself rather than a copy, so edits made through childNode change list.
        return list as MutableList<BaseNode>
    }
}
