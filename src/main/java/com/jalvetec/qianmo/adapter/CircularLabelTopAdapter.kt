/*
 * Shows tag chips whose selection comes from the adapter-wide selectedPositions map, keyed by tag
 * id rather than list position. Assigning a new map redraws every row.
 */
package com.jalvetec.qianmo.adapter

import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.TagsEntity

class CircularLabelTopAdapter :
    BaseQuickAdapter<TagsEntity, BaseViewHolder>(R.layout.item_circular_square_label) {
    var selectedPositions = SparseIntArray(3)
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun convert(helper: BaseViewHolder, item: TagsEntity) {
        with(helper) {
            setText(R.id.tvLabel, item.name)
            // A tag counts as selected when its id is a key in selectedPositions. A null id is
            // looked up as 0.
            itemView.isSelected = selectedPositions.indexOfKey(item.id ?: 0) >= 0
        }
    }

    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        val root = viewHolder.getView<View>(R.id.tvLabel)
        // Makes the label stretch across its grid cell.
        root.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
    }
}
