/*
 * Binds each VideoEntity to an item_emcee_video row: the cover goes through loadCropImage into
 * ivImage and the name into tvName. A null cover is passed on as an empty string, so the image
 * load still runs.
 */
package com.jalvetec.qianmo.widget.title

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.home.VideoEntity
import com.jalvetec.qianmo.utils.loadCropImage

class EmceeAdapter : BaseQuickAdapter<VideoEntity, BaseViewHolder>(R.layout.item_emcee_video) {
    override fun convert(helper: BaseViewHolder, item: VideoEntity) {
        helper.getView<ImageView>(R.id.ivImage)
                .also {
                    it.loadCropImage(item.video_cover ?: "")
                }
        helper.setText(R.id.tvName, item.name)
    }

}
