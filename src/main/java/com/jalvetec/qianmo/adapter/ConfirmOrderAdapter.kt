/*
 * Builds one node list that mixes genre headers and tag rows. GenreEntity nodes become type 0,
 * drawn full-span by ConfirmOrderProvider. All other nodes become type 1, drawn by
 * ConfirmLabelProvider, which gets the click callback.
 */
package com.jalvetec.qianmo.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.entity.mine.GenreEntity
import com.jalvetec.qianmo.entity.mine.TagsEntity

class ConfirmOrderAdapter(onItemClick: (entity:TagsEntity?,type:Int)->Unit) : BaseNodeAdapter() {
    init {
        addFullSpanNodeProvider(ConfirmOrderProvider())
        addNodeProvider(ConfirmLabelProvider(onItemClick))

    }

    /**
     * Any node class other than GenreEntity falls through to 1.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return if (data[position] is GenreEntity) {
            0
        } else {
            1
        }
    }


    /**
     * Only delegates to the base class.
     */
    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        super.onItemViewHolderCreated(viewHolder, viewType)
    }
}
