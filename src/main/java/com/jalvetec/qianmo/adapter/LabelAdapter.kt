/*
 * Binds each TagsEntity to a row by writing only its name into tvLabelName; no other field is
 * shown.
 */
package com.jalvetec.qianmo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.TagsEntity

class LabelAdapter : BaseQuickAdapter<TagsEntity, BaseViewHolder>(R.layout.item_label) {
    override fun convert(helper: BaseViewHolder, item: TagsEntity) {
        helper.setText(R.id.tvLabelName, item.name)
    }
}
