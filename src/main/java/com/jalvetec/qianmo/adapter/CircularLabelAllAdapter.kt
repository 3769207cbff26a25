/*
 * Shows tags grouped under genre headers in one node list. GenreEntity nodes get view type 0 and
 * are drawn full-span by the title provider. Every other node gets type 1 and is drawn by the
 * label provider, which enforces the selection limit and reports taps.
 */
package com.jalvetec.qianmo.adapter

import android.util.SparseIntArray
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.entity.mine.GenreEntity
import com.jalvetec.qianmo.entity.mine.TagsEntity

class CircularLabelAllAdapter(maxCount: Int, onItemClick: (TagsEntity) -> Unit) :
    BaseNodeAdapter() {

    private val selectedItems = SparseIntArray(maxCount)
    private var selectedCount = 0

    init {
        addFullSpanNodeProvider(CircularTitleProvider())
        // Kotlin passes the Int by value, so the provider starts from a copy of 0 and keeps its
        // own count apart from this field.
        addNodeProvider(CircularLabelProvider(maxCount, selectedCount, onItemClick))
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return when (data[position]) {
            is GenreEntity -> 0
            else -> 1
        }
    }

    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        super.onItemViewHolderCreated(viewHolder, viewType)
    }
}
