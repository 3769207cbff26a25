/*
 * Binds a plain list of label items, showing only each item's name in the label view, with no
 * selection or click handling here.
 */
package com.jalvetec.qianmo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.circular.TagsNameEntity

class CircularLabelAdapter : BaseQuickAdapter<TagsNameEntity, BaseViewHolder>(R.layout.item_square_label) {

    override fun convert(helper: BaseViewHolder, item: TagsNameEntity) {
        helper.setText(R.id.tvLabel, item.name)
    }
}
