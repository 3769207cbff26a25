/*
 * Shows video entries as cover thumbnails in item_video_img rows, with paging through
 * LoadMoreModule.
 */
package com.jalvetec.qianmo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.dynamic.ModelArticleEntity
import com.jalvetec.qianmo.utils.loadRoundImage

/**
 *  @describe： 视频列表
 */
class CommonVideoAdapter:BaseQuickAdapter<ModelArticleEntity, BaseViewHolder>(R.layout.item_video_img),LoadMoreModule{
    override fun convert(helper: BaseViewHolder, item: ModelArticleEntity) {
       // Only the cover is bound; toString() turns a null cover into the text "null" before
       // loadRoundImage receives it.
       loadRoundImage(helper.getView(R.id.ivImg),item.cover.toString())
    }
}
