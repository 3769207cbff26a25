/*
 * Binds evaluation tag chips: each row shows the tag name, and the tag's selected flag sets the
 * row view's selected state, which the layout's drawables can use.
 */
package com.jalvetec.qianmo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.order.CommentTagsEntity

class CircularEvaluateLabelAdapter :
    BaseQuickAdapter<CommentTagsEntity, BaseViewHolder>(R.layout.item_circular_evaluate_label) {

    override fun convert(helper: BaseViewHolder, item: CommentTagsEntity) {
        helper.itemView.isSelected = item.selected
        helper.setText(R.id.tvLabel, item.name)
    }

}
