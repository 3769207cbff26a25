/*
 * Draws label nodes of view type 2, the mode used when editMode is on. It shows the label name
 * with an add icon and reports the clicked position to onItemAdd.
 */
package com.jalvetec.qianmo.adapter

import android.view.View

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.home.UserLabelEntity

/**
 * 备选标签 Provider
 *
 */

class HomeLabelSelectedProvider(
    private val onItemAdd: (position: Int) -> Unit,
) : BaseNodeProvider() {

    /**
     * Must equal the value HomeLabelAdapter.getItemType returns for a label while editMode is
     * true.
     */
    override val itemViewType: Int = 2

    override val layoutId: Int = R.layout.item_home_label

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        (item as? UserLabelEntity)?.let {
            helper.setText(R.id.tvLabelName, it.name)
        }
        // The icon is made visible with the add drawable, the opposite of the type-1 provider's
        // hidden icon on the same layout.
        helper.setVisible(R.id.ivLabelOperation, true)
            .setImageResource(R.id.ivLabelOperation, R.drawable.ic_label_add)
    }

    /**
     * The position given by the adapter is forwarded unchanged to the add callback.
     */
    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        onItemAdd.invoke(position)
    }
}
