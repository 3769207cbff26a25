/*
 * Mixes GenreEntity nodes, shown as full-span titles, with other nodes shown as selectable labels
 * whose clicks go to onItemClick.
 */
package com.jalvetec.qianmo.adapter

import android.util.SparseIntArray

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.entity.mine.GenreEntity
import com.jalvetec.qianmo.entity.mine.TagsEntity

class ModelLabelAllAdapter(maxCount: Int, onItemClick: (TagsEntity) -> Unit) : BaseNodeAdapter() {
    private val selectedItems = SparseIntArray(maxCount)

    init {
        addFullSpanNodeProvider(ModelTitleProvider())
        addNodeProvider(ModelLabelProvider(onItemClick))
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        // Type 0 matches ModelTitleProvider and type 1 matches ModelLabelProvider, so any node
        // that is not a GenreEntity is drawn as a label.
        return if (data[position] is GenreEntity) 0 else 1
    }

    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        super.onItemViewHolderCreated(viewHolder, viewType)
    }
}
