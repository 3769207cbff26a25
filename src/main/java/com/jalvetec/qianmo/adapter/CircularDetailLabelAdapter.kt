/*
 * Binds each TagsNameEntity to one text view showing its name in item_circular_detail_label rows.
 * No other binding or click registration is done.
 */
package com.jalvetec.qianmo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.circular.TagsNameEntity

class CircularDetailLabelAdapter : BaseQuickAdapter<TagsNameEntity, BaseViewHolder>(R.layout.item_circular_detail_label) {

    override fun convert(helper: BaseViewHolder, item: TagsNameEntity) {

        helper.setText(R.id.tvTag, item.name)
    }
}
