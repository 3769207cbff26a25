/*
 * Shows an order's TagsEntity as a row of view type 1, with the content text "name price 模币/场" and
 * a quantity "X<count>". For example, tag_name "A", tag_price 100 and count 2 give "A 100模币/场" and
 * "X2". onViewHolderCreated stretches tvContent to full width and gives it a 12dp bottom margin,
 * once per holder.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.order.TagsEntity

class SkillLabelProvider : BaseNodeProvider() {

    override val itemViewType: Int = 1

    override val layoutId: Int = R.layout.item_skill

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        if (data is TagsEntity) {
            helper.setText(R.id.tvContent, "${data.tag_name} ${data.tag_price}模币/场")
                .setText(R.id.tvTopic, "X" + data.count.toString())
        }
    }

    override fun onViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        // The layout params are changed in place. The cast requires tvContent's parent to supply
        // MarginLayoutParams.
        viewHolder.getView<View>(R.id.tvContent).apply {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = ScreenUtil.dip(context, 12)
        }
    }
}
