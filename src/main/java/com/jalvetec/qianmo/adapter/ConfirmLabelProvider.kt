/*
 * Shows a TagsEntity as a selectable label with a count and minus/plus buttons, and reports each
 * tap to onItemClick with a type code: 0 for a label toggle, 1 for reduce and 2 for add. convert
 * sets the text and selection, then sets new click listeners every time a holder is bound.
 * onViewHolderCreated widens the label once per holder. The count text is re-read after the
 * callback returns, so a count change made inside the callback is what gets shown.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.TagsEntity

class ConfirmLabelProvider(private val onItemClick: (entity: TagsEntity?, type: Int) -> Unit) :
    BaseNodeProvider() {
    /**
     * Matches the 1 that ConfirmOrderAdapter.getItemType returns for every node that is not a
     * GenreEntity.
     */
    override val itemViewType: Int = 1

    override val layoutId: Int = R.layout.item_skill_select

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        (data as? TagsEntity)?.apply {
            val tvLabel=helper.getView<View>(R.id.tvLabel)
            helper.setText(R.id.tvLabel, name)
                    .setText(R.id.tvNumber, count.toString())
            // Resets the selection from the entity on every bind, so a recycled view does not keep
            // the previous row's state.
            tvLabel.isSelected = selected
        }

        val tvLabel=helper.getView<View>(R.id.tvLabel)
        tvLabel.setOnClickListener {
            (data as? TagsEntity)?.run {
                // Only the view's selected state flips here; this line leaves the entity's
                // selected field unchanged.
                tvLabel.isSelected=!tvLabel.isSelected
                onItemClick(this,0)
            }
        }
        val ivReduce=helper.getView<ImageView>(R.id.ivReduce)
        val tvNumber=helper.getView<TextView>(R.id.tvNumber)
        ivReduce.setOnClickListener {
            (data as? TagsEntity)?.run {
                // At count 1 the tap is ignored and no callback fires, so this button never asks
                // to go below 1.
                if (count>1) { onItemClick(this,1)
                    tvNumber.text=count.toString()
                }

            }
        }
        val ivAdd=helper.getView<ImageView>(R.id.ivAdd)
        ivAdd.setOnClickListener {
            (data as? TagsEntity)?.run {
                onItemClick(this,2)
                tvNumber.text=count.toString()
            }
        }
    }

    /**
     * Called once per holder: the label is set to full width with a 12dp bottom margin, converted
     * to pixels; the cast requires the parent to use margin layout params.
     */
    override fun onViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        viewHolder.getView<View>(R.id.tvLabel).run {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
                ScreenUtil.dip(context, 12)
        }
    }
}
