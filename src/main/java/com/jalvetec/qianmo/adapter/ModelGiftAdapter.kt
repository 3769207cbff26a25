/*
 * Binds each ModelGift to a row showing its image, its name and its count formatted through the
 * count_format string resource.
 */
package com.jalvetec.qianmo.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.home.ModelGift
import com.jalvetec.qianmo.utils.loadCenterImage

class ModelGiftAdapter : BaseQuickAdapter<ModelGift, BaseViewHolder>(R.layout.item_model_gift_item) {

    override fun convert(helper: BaseViewHolder, item: ModelGift) {
        // A null img becomes an empty string, so loadCenterImage always receives a non-null path.
        helper.getView<ImageView>(R.id.ivModelGift).loadCenterImage(item.img ?: "")
        helper.setText(R.id.tvModelTitle, item.name).setText(R.id.tvExchange, context.getString(R.string.count_format, item.count))
    }
}
