/*
 * Binds one gift cell, showing its name, gold price, circular image and selected state.
 */
package com.jalvetec.qianmo.popup

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.lib.entity.ModelGiftEntity
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.utils.loadCircleImage

class GiftAdapter : BaseQuickAdapter<ModelGiftEntity, BaseViewHolder>(R.layout.item_send_gift) {

    override fun convert(helper: BaseViewHolder, item: ModelGiftEntity) {
        with(helper) {
            setText(R.id.tvTitle, item.name)
                    .setText(R.id.tvPrice, item.gold)
            getView<ImageView>(R.id.ivAvatar).loadCircleImage(item.img ?: "")
            // The highlight follows item.selected, so a cell changes only when it is rebound after
            // that flag changes.
            itemView.isSelected = item.selected
        }
    }
}
