/*
 * Draws a CircularModelEntity as an expandable row with an avatar, a name and grade text. A tap
 * opens or closes its children through the owning node adapter.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.utils.TextUtils
import com.jalvetec.qianmo.utils.loadCircleImage
import com.jalvetec.qianmo.widget.detail.CircularModelEntity

class ModelProvider: BaseNodeProvider() {
    override val itemViewType: Int
        get() = 0
    override val layoutId: Int =  R.layout.item_circular_model

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        if (data is CircularModelEntity) {
            // A null url becomes an empty string so that loadCircleImage receives a non-null
            // value.
            helper.getView<ImageView>(R.id.ivAvatar).loadCircleImage(data.url ?: "")
            val tvModelLevel = helper.setText(R.id.tvModelName,data.name)
                    .getView<TextView>(R.id.tvModelLevel)
            // Everything in this block runs only when level is non-null; level is turned into an
            // Int before TextUtils.textGrade writes it, with star, into tvModelLevel.
            data.level?.let {
                val star = data.star
                TextUtils.textGrade(it.toInt(), star, 1, tvModelLevel)
                helper.getView<ImageView>(R.id.ivCircularMessage).setImageResource(R.drawable.check_box)
                with(helper.itemView){
                    // The row shows as selected while the node is expanded, so its look tracks the
                    // expand state.
                    isSelected = data.isExpanded
                }
            }

        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        // An expanded entity collapses, and any other node is sent to expand, e.g. a collapsed row
        // at position 3 expands there; nothing happens if the provider has no adapter.
        if ((data as? CircularModelEntity)?.isExpanded == true) {
            getAdapter()?.collapse(position)
        } else {
            getAdapter()?.expand(position)
        }
    }
}
