/*
 * Binds each followed user into an item_follow row of a list that supports load-more paging. Each
 * bind sets a gender icon beside the nickname and shows the video entry only for online users. It
 * also picks the mutual or plain follow badge, loads a circular avatar and fills the grade text.
 * The badge is registered as a child click view, so taps on it go to the adapter's child-click
 * listener and not to the row click.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.AttentionListEntity
import com.jalvetec.qianmo.utils.TextUtils
import com.jalvetec.qianmo.utils.drawableStart
import com.jalvetec.qianmo.utils.loadCircleImage

class FollowAdapter : BaseQuickAdapter<AttentionListEntity, BaseViewHolder>(R.layout.item_follow), LoadMoreModule {

    init {
        // Only tvMutual is registered, so a tap on any other part of the row is not reported as a
        // child click.
        addChildClickViewIds(R.id.tvMutual)
    }

    override fun convert(helper: BaseViewHolder, item: AttentionListEntity) {
        val tvNickName = helper.getView<TextView>(R.id.tvNickName)
        // A null sex is shown like any value other than 1, with the woman icon; only 1 gets the
        // man icon.
        if (item.sex == null) {
            tvNickName.drawableStart(R.drawable.ic_woman)
        } else {
            when (item.sex) {
                1 -> {
                    tvNickName.drawableStart(R.drawable.ic_man)
                }
                else -> {
                    tvNickName.drawableStart(R.drawable.ic_woman)
                }
            }
        }
        tvNickName.text = item.nickname
        // The video entry is hidden first and only made visible for an online user.
        helper.getView<TextView>(R.id.tvToVideo).visibility = View.GONE
        // Rows are recycled, so the reset to GONE above keeps a row from showing a previous online
        // user's state; a null or non-1 value leaves the entry hidden.
        if (item.is_online != null) {
            if (item.is_online == 1) {
                helper.getView<TextView>(R.id.tvToVideo).visibility = View.VISIBLE
            }
        }
        val tvMutual = helper.getView<TextView>(R.id.tvMutual)
        // A null value is shown like any non-zero value, as the mutual badge with its icon; only 0
        // shows the plain followed text.
        if (item.is_mutual == null) {
            tvMutual.text = context!!.getString(R.string.follo_each_other)
            tvMutual.drawableStart(R.drawable.follo_each_other)
        } else  {
            when (item.is_mutual) {
                0 -> {
                    tvMutual.text = context!!.getString(R.string.isfollow)
                    tvMutual.drawableStart(-1)
                }
                else -> {
                    tvMutual.text = context!!.getString(R.string.follo_each_other)
                    tvMutual.drawableStart(R.drawable.follo_each_other)
                }
            }
        }
        helper.getView<ImageView>(R.id.ivAvatar)
            .loadCircleImage("${item.avatar}")
        val tvGrade = helper.getView<TextView>(R.id.tvGrade)
        // The grade is written only when level, star and is_model are all non-null; otherwise
        // tvGrade is not touched on this bind.
        item.level?.let { level ->
            item.star?.let { star ->
                item.is_model?.let { isModel ->
                    TextUtils.textGrade(level, star, isModel, tvGrade)
                }
            }
        }
    }
}
