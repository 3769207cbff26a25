/*
 * Renders UserLabelEntity nodes of view type 1 for a node adapter: the label name and, while the
 * owning MineLabelAdapter's editMode is on, a delete icon and an endless wobble. Row taps go to
 * onItemClick and delete-icon taps to onItemDelete, each with the position the adapter passes.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.home.UserLabelEntity

class LabelProvider(
        val onItemClick: (Int) -> Unit,
        val onItemDelete: (Int) -> Unit
) : BaseNodeProvider() {

    override val itemViewType: Int = 1
    override val layoutId: Int = R.layout.item_home_label

    init {
        addChildClickViewIds(R.id.ivLabelOperation)
    }

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        // Nodes of another class are skipped; if the adapter isn't a MineLabelAdapter only the
        // name is set.
        val item = data as? UserLabelEntity
        item?.run {
            helper.setText(R.id.tvLabelName, item.name)
            val adapter = getAdapter() as? MineLabelAdapter
            adapter?.run {
                if (editMode) {
                    helper.itemView.isSelected = false
                    helper.setVisible(R.id.ivLabelOperation, true)
                    // Each row swings 1 degree either way about its centre; positions 0, 3 and 6
                    // go from -1 to 1, all others from 1 to -1, so neighbours rock out of step.
                    val rotateAnimation = RotateAnimation(
                            if (helper.layoutPosition % 3 == 0) -1f else 1f, if (helper.layoutPosition % 3 != 0) -1f else 1f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
                    ).apply {
                        duration = 100
                        repeatMode = Animation.REVERSE
                        repeatCount = Animation.INFINITE
                    }
                    helper.itemView.startAnimation(rotateAnimation)
                } else {
                    helper.itemView.isSelected = false
                    helper.setVisible(R.id.ivLabelOperation, false)
                    // A recycled view may still carry the endless animation from edit mode, so it
                    // is cleared here.
                    helper.itemView.clearAnimation()
                }
            }
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        onItemClick.invoke(position)
    }

    override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        if (view.id == R.id.ivLabelOperation)
            onItemDelete.invoke(position)
    }
}
