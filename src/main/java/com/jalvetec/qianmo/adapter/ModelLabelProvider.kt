/*
 * Draws a TagsEntity as a full-width label whose highlight follows the entity's selected flag. On
 * a tap it flips that highlight and then reports the entity to onItemClick.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.TagsEntity

class ModelLabelProvider(private val onItemClick: (TagsEntity) -> Unit) : BaseNodeProvider() {
    override val itemViewType: Int
        get() = 1
    override val layoutId: Int
        get() = R.layout.item_circular_square_label

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        if (data is TagsEntity) {
            // Selection is reapplied on every bind because views are recycled; without this, a
            // reused row would keep the previous tag's highlight.
            helper.getView<View>(R.id.label).isSelected = data.selected
            helper.setText(R.id.label, data.name)
        }
        helper.getView<View>(R.id.label).setOnClickListener {
            if (data is TagsEntity) {
                val label = helper.getView<View>(R.id.label)
                // Only the view's selected state is flipped here, and data.selected is left
                // unchanged, so the next bind shows data.selected again unless the callback
                // updates it.
                label.isSelected = !label.isSelected
                onItemClick(data)
            }
        }
    }

    /**
     * Runs once per holder: the label is stretched to the cell width and given a 12dp bottom
     * margin, which spaces the rows apart.
     */
    override fun onViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        val label = viewHolder.getView<View>(R.id.label)
        viewHolder.getView<View>(R.id.label).layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        (label.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = ScreenUtil.dip(label.context, 12)
    }
}
