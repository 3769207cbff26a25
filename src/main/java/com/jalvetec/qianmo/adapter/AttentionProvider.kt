/*
 * Node provider for UserLabelEntity nodes, registered under view type -2 with the item_home_label
 * layout. It shows the label name and mirrors the owning MineLabelAdapter's editMode in the row's
 * selected state. Row clicks go to the constructor callback as the adapter position.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.home.UserLabelEntity

class AttentionProvider(val onItemClick: (Int) -> Unit) : BaseNodeProvider() {
    override val itemViewType: Int = -2
    override val layoutId: Int = R.layout.item_home_label

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        // Nodes of any other type are skipped and their row is left unbound.
        if (data !is UserLabelEntity) return
        helper.setText(R.id.tvLabelName, data.name)
        // If the adapter is not a MineLabelAdapter, the safe cast yields null and the row is
        // treated as not in edit mode.
        if ((getAdapter() as? MineLabelAdapter)?.editMode == true) {
            helper.itemView.isSelected = true
            // ivLabelOperation stays hidden in both branches. Only the selected state and the
            // animation handling differ.
            helper.setVisible(R.id.ivLabelOperation, false)
        } else {
            helper.itemView.isSelected = false
            helper.setVisible(R.id.ivLabelOperation, false)
            // Outside edit mode, any animation attached to the row view is cleared.
            helper.itemView.clearAnimation()
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        // Only the position is passed on, so the callback must look the node up itself.
        onItemClick.invoke(position)
    }
}
