/*
 * Renders selectable tag rows (view type 1) in the place-order node list, showing name and price
 * per session and the selected state from each TagsEntity. A tap flips the view's selected state
 * and hands the tag to the caller's callback.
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

class PlaceLabelProvider(private val onItemClick: (TagsEntity) -> Unit) : BaseNodeProvider() {

    override val itemViewType: Int = 1

    override val layoutId: Int = R.layout.item_order_skill

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        val bean = data as? TagsEntity
        if (bean != null) {
            val tvLabel = helper.getView<View>(R.id.tvLabel)
            helper.setText(R.id.tvLabel, bean.name + " " + bean.price + "模币/场")
            tvLabel.isSelected = bean.selected
        }
        val curBean = helper.getView<View>(R.id.tvLabel)
        curBean.setOnClickListener {
            (data as? TagsEntity)?.apply {
                // Only the view is toggled here, not bean.selected, so a later rebind resets the
                // look to bean.selected unless the callback updates it.
                curBean.isSelected = !curBean.isSelected
                onItemClick.invoke(this)
            }
        }
    }

    override fun onViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        val tvLabel = viewHolder.getView<View>(R.id.tvLabel)
        // Widens the label to full width and adds a 12 dp bottom margin once per holder rather
        // than on every bind.
        tvLabel.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        val params = tvLabel.layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin = ScreenUtil.dip(tvLabel.context, 12)
    }

}
