/*
 * Binds a UserLabelEntity as a label chip of view type -1 and changes its look depending on
 * whether the hosting adapter is a MineLabelAdapter in edit mode. Any tap on the row is passed to
 * onItemClick with the adapter position.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.home.UserLabelEntity

class RecommendProvider(val onItemClick: (position: Int) -> Unit): BaseNodeProvider() {

    override val itemViewType: Int = -1

    override val layoutId: Int = R.layout.item_home_label

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        if (data is UserLabelEntity) {
            helper.setText(R.id.tvLabelName, data.name)
            // 编辑模式
            val adapter = getAdapter() as? MineLabelAdapter
            if (adapter != null && adapter.editMode) {
                helper.itemView.apply {
                    // Disabled and selected in edit mode, so the row's state-based drawables show
                    // the edit look and it stops reacting as enabled.
                    isEnabled = false
                    isSelected = true
                }
                helper.setVisible(R.id.ivLabelOperation, false)
            } else {// 正常模式
                helper.itemView.apply {
                    isEnabled = true
                    isSelected = false
                }
                helper.setVisible(R.id.ivLabelOperation, false)
                // Stops any animation still running on a recycled view when it returns to normal
                // mode.
                helper.itemView.clearAnimation()
            }
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        onItemClick.invoke(position)
    }
}
