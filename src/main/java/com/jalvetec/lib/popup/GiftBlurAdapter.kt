/*
 * Binds one gift cell: its name, its price, a circle-cropped image loaded through Glide, and the
 * entity's selected flag copied onto the item view.
 */
package com.jalvetec.lib.popup

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.lib.R
import com.jalvetec.lib.entity.ModelGiftEntity

class GiftBlurAdapter :
    BaseQuickAdapter<ModelGiftEntity, BaseViewHolder>(R.layout.item_send_gift_blur) {

    override fun convert(helper: BaseViewHolder, item: ModelGiftEntity) {
        helper.setText(R.id.tvGiftName, item.name)
            .setText(R.id.tvPrice, item.gold)
            .getView<ImageView>(R.id.ivAvatar)
            .apply {
                Glide.with(this)
                    .asBitmap()
                    .circleCrop()
                    .load(item.img)
                    .into(this)
            }
        // This is set on every bind, including false, so a recycled cell never keeps another
        // gift's selected state.
        helper.itemView.isSelected = item.selected
    }
}
