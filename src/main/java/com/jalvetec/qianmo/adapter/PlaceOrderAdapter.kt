/*
 * Node adapter for placing an order: GenreEntity headers get full-span rows from
 * PlaceOrderProvider, and every other node becomes a selectable PlaceLabelProvider row that
 * reports taps to onItemClick.
 */
package com.jalvetec.qianmo.adapter

import android.util.SparseIntArray
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.entity.mine.GenreEntity
import com.jalvetec.qianmo.entity.mine.TagsEntity

class PlaceOrderAdapter(maxCount: Int, onItemClick: (TagsEntity) -> Unit) : BaseNodeAdapter() {

    private val selectedItems = SparseIntArray(maxCount)

    init {
        addFullSpanNodeProvider(PlaceOrderProvider())
        // The callback passes straight to the label provider, which invokes it on every tap of a
        // tag row.
        addNodeProvider(PlaceLabelProvider(onItemClick))
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return if (data[position] is GenreEntity)
            0 // 一级 node
        else
            1 // 二级 node
    }

    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        super.onItemViewHolderCreated(viewHolder, viewType)
    }

}
