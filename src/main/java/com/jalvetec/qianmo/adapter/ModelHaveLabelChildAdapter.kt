/*
 * Binds each TagsEntity to a single text row showing its name; this adapter adds no click handling
 * or selection state.
 */
package com.jalvetec.qianmo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.TagsEntity

class ModelHaveLabelChildAdapter : BaseQuickAdapter<TagsEntity, BaseViewHolder>(R.layout.item_model_have_label_child){
    override fun convert(helper: BaseViewHolder, item: TagsEntity) {
        helper.setText(R.id.tvHaveLabel, item.name)
    }
}
