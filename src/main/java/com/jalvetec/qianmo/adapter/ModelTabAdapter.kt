/*
 * Shows TagsEntity items as full-width tabs. At most one position is highlighted at a time, and
 * that position is tracked by selectedPositions.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.TagsEntity

class ModelTabAdapter : BaseQuickAdapter<TagsEntity, BaseViewHolder>(R.layout.item_circular_square_label) {

    override fun convert(helper: BaseViewHolder, item: TagsEntity) {
        helper.setText(R.id.label, item.name)
        // A row is highlighted only when its adapter position equals selectedPositions; -1 matches
        // no row.
        helper.itemView.isSelected = selectedPositions == helper.adapterPosition

    }

    /**
     * Setting a new position redraws every row, while setting the current one again clears it to
     * -1 and redraws just that row; e.g. setting 2 and then 2 again turns row 2 off.
     */
    var selectedPositions: Int = -1
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            } else {
                field = -1
                notifyItemChanged(value)
            }
        }

    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        viewHolder.getView<View>(R.id.label).layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
    }
}
