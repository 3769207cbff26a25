/*
 * Binds each string item into the row's ImageView through the loadRoundImage extension, one image
 * per row, with no click handling.
 */
package com.jalvetec.qianmo.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.utils.loadRoundImage

class ImgAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_certified_img) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.getView<ImageView>(R.id.ivImg).loadRoundImage(item)
    }

}
