/*
 * Renders selectable tag cells of view type 1. It reads the selection from a SparseIntArray owned
 * by the caller and passes clicks back as adapter positions, so the caller decides what changes.
 */
package com.jalvetec.qianmo.adapter

import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.TagsEntity

class SquareLabelProvider(
    private val selectedLabels: SparseIntArray,
    private val onLabelClick: (Int) -> Unit
) : BaseNodeProvider() {
    override val itemViewType: Int = 1
    override val layoutId: Int = R.layout.item_circular_square_label

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        (data as? TagsEntity)?.let {
            helper.setText(R.id.tv_square_lab, it.name)
            // A tag counts as selected when its id is a key in selectedLabels; a null id is
            // checked as 0.
            helper.itemView.isSelected = selectedLabels.indexOfKey(it.id ?: 0) >= 0
        }
    }

    override fun onViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        // Stretches the label text to the cell width once per created holder, not on every bind.
        viewHolder.getView<View>(R.id.tv_square_lab).layoutParams.width =
                ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        onLabelClick.invoke(position)
    }
}
