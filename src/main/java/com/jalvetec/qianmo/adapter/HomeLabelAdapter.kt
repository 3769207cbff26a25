/*
 * Node list of label groups and their labels. Group entities are drawn as full-span titles, view
 * type 0. Every other node is drawn by the normal provider (type 1) or the addable provider (type
 * 2), chosen by editMode. The two callbacks go to those two providers.
 */
package com.jalvetec.qianmo.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.jalvetec.qianmo.entity.home.UserLabelListEntity

/**
 * 首页用户标签 适配器
 *
 */

class HomeLabelAdapter(
    onItemClick: (position: Int) -> Unit,
    onItemAdd: (position: Int) -> Unit,
) : BaseNodeAdapter(null) {

    /**
     * Setting a new value rebinds the whole list so every label row switches provider; setting the
     * same value triggers no refresh.
     */
    var editMode = false
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    init {
        addFullSpanNodeProvider(HomeLabelTitleProvider())
        addNodeProvider(HomeLabelNormalProvider(onItemClick))
        addNodeProvider(HomeLabelSelectedProvider(onItemAdd))
    }

    /**
     * For example, a label node maps to 1 while editMode is false and to 2 once it is true; a
     * group node is 0 either way.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        val item = data[position]
        return when (item) {
            is UserLabelListEntity -> 0
            else -> if (editMode) 2 else 1
        }
    }
}
