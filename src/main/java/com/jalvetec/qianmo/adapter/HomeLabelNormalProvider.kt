/*
 * Draws label nodes of view type 1, the mode used when editMode is off. It shows the label name,
 * hides the operation icon and reports the clicked position to onItemClick.
 */
package com.jalvetec.qianmo.adapter

import android.view.View

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.home.UserLabelEntity

/**
 * 未选中标签 Provider
 *
 */

class HomeLabelNormalProvider(
    private val onItemClick: (position: Int) -> Unit,
) : BaseNodeProvider() {

    /**
     * Must equal the value HomeLabelAdapter.getItemType returns for a label while editMode is
     * false.
     */
    override val itemViewType: Int = 1

    override val layoutId: Int = R.layout.item_home_label

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        (item as? UserLabelEntity)?.let {
            helper.setText(R.id.tvLabelName, it.name)
        }
        // The type-2 provider shows this icon on the same layout, so it is hidden here so this
        // mode has no operation icon.
        helper.setGone(R.id.ivLabelOperation, true)
    }

    /**
     * The position given by the adapter is forwarded unchanged; the node itself is not passed on.
     */
    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        onItemClick.invoke(position)
    }
}
