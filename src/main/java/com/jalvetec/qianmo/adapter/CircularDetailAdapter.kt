/*
 * Binds each CircularDetailChildUIEntity to a title and content pair in an item_circular_detail
 * row. No child click ids are registered here.
 */
package com.jalvetec.qianmo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.widget.detail.CircularDetailChildUIEntity

class CircularDetailAdapter : BaseQuickAdapter<CircularDetailChildUIEntity, BaseViewHolder>(R.layout.item_circular_detail) {

    override fun convert(helper: BaseViewHolder, item: CircularDetailChildUIEntity) {
        helper.setText(R.id.tvTitle, item.title)
                .setText(R.id.tvContent, item.content)
    }
}
