/*
 * Node adapter for an order's skills: GenreEntity nodes render as full-span title rows of view
 * type 0, and every other node goes to SkillLabelProvider as type 1.
 */
package com.jalvetec.qianmo.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.entity.order.GenreEntity

class OrderSkillAdapter : BaseNodeAdapter() {

    init {
        addFullSpanNodeProvider(OrderSkillProvider())
        addNodeProvider(SkillLabelProvider())
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        // These type ids have to match the providers' itemViewType values; OrderSkillProvider
        // declares 0.
        return if (data[position] is GenreEntity)
            0 // 一级 node
        else
            1 // 二级 node
    }

    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        super.onItemViewHolderCreated(viewHolder, viewType)
    }

}
