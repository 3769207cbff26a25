/*
 * Binds each TagsEntity to a skill row showing its name and its price, formatted through the
 * label_price_format string resource.
 */
package com.jalvetec.qianmo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.TagsEntity

class ModelSkillAdapter : BaseQuickAdapter<TagsEntity, BaseViewHolder>(R.layout.item_model_skill_list) {
    override fun convert(helper: BaseViewHolder, item: TagsEntity) {
        helper.setText(R.id.tvSkillName, item.name)
        .setText(R.id.tvLabelPrice, context.getString(R.string.label_price_format, item.price))
    }

}
