/*
 * Draws label-group titles, view type 0, which HomeLabelAdapter registers as full span. It writes
 * the group name into item_circular_title and clears the row's start margin when each holder is
 * created.
 */
package com.jalvetec.qianmo.adapter

import android.view.ViewGroup

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.home.UserLabelListEntity

/**
 * 标签分组 Provider
 *
 */

class HomeLabelTitleProvider : BaseNodeProvider() {

    override val itemViewType: Int = 0

    override val layoutId: Int = R.layout.item_circular_title

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        (item as? UserLabelListEntity)?.let {
            helper.setText(R.id.tvSkillTitle,it.name)
        }
    }

    /**
     * Runs once for each created holder, not on every bind, so the margin change lasts for the
     * holder's lifetime; layout params that are not MarginLayoutParams are left unchanged.
     */
    override fun onViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        val lp: ViewGroup.LayoutParams?= viewHolder.itemView.layoutParams
        if (lp is ViewGroup.MarginLayoutParams) {
            lp.marginStart = 0
        }
    }
}
