/*
 * Binds each followed model into an item_follow_img cell, setting the nickname text and loading
 * the avatar as a circular image.
 */
package com.jalvetec.qianmo.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.AttentionListEntity
import com.jalvetec.qianmo.utils.loadCircleImage

/**
 * 关注的模特adapter
 *
 */

class FollowImgAdapter : BaseQuickAdapter<AttentionListEntity, BaseViewHolder>(R.layout.item_follow_img) {

    override fun convert(helper: BaseViewHolder, item: AttentionListEntity) {
        // setText returns the holder, which lets the avatar lookup be chained; a null avatar
        // becomes the text "null" through the template.
        helper.setText(R.id.tvNickName, item.nickname)
            .getView<ImageView>(R.id.ivAvatar)
            .loadCircleImage("${item.avatar}")
    }
}
