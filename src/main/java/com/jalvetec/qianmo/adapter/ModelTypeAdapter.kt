/*
 * Binds each ModelEntity to an item_model_attention row in a load-more list: a rounded avatar from
 * the vertical image, the area name or a placeholder text, the name, and a status view shown only
 * when is_online is exactly "1".
 */
package com.jalvetec.qianmo.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.home.ModelEntity
import com.jalvetec.qianmo.utils.loadRoundImage

class ModelTypeAdapter : BaseQuickAdapter<ModelEntity, BaseViewHolder>(R.layout.item_model_attention),
    LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: ModelEntity) {
        val avatar = helper.getView<ImageView>(R.id.ivModelAvatar)
        avatar.loadRoundImage(item.vertical.orEmpty(), ScreenUtil.dip(context, 10))
        // Both null and empty area_name fall back to the placeholder, so the location view never
        // shows blank.
        val address = if (item.area_name.isNullOrEmpty()) "未定位" else item.area_name

        helper.setText(R.id.tvModelLocation, address)
            .setText(R.id.tvModelName, item.name)
            .setVisible(R.id.tvModelStatus, item.is_online == "1")
    }

}
