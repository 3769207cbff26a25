/*
 * Binds follower rows: sex icon, online badge, nickname, follow button, round avatar and grade
 * text, with paging through LoadMoreModule. tvMutual is a child click view, so the host handles
 * follow taps. Both follow-button branches set background, text and icon, so a recycled row never
 * keeps the other state's styling.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.netease.nim.uikit.R as UikitR
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.AttentionListEntity
import com.jalvetec.qianmo.utils.TextUtils
import com.jalvetec.qianmo.utils.drawableStart
import com.jalvetec.qianmo.utils.loadCircleImage

class FanAdapter : BaseQuickAdapter<AttentionListEntity, BaseViewHolder>(R.layout.item_follow),
    LoadMoreModule {
    init {
        addChildClickViewIds(R.id.tvMutual)

    }

    override fun convert(helper: BaseViewHolder, item: AttentionListEntity) {
        val tvSex = helper.getView<TextView>(2131297582)
        // 1 shows the man icon; any other value, null included, shows the woman icon.
        when (item.sex) {
            1 -> tvSex.drawableStart(R.drawable.ic_man)
            else -> tvSex.drawableStart(R.drawable.ic_woman)
        }
        val tvOnline = helper.getView<TextView>(R.id.tvOnline)
        // Only 1 shows the badge; anything else, null included, hides it.
        when (item.is_online) {
            1 -> tvOnline.visibility = View.VISIBLE
            else -> tvOnline.visibility = View.GONE
        }

        // The nickname goes into the same view, found by the same ID, that got the sex icon above.
        helper.setText(2131297582, item.nickname)
        val tvMutual = helper.getView<TextView>(R.id.tvMutual)
        // anything but an explicit 0 counts as mutual
        when {
            item.is_mutual != 0 -> {
                tvMutual.setBackgroundResource(R.drawable.bg_orange_r10)
                tvMutual.text = "互相关注"
                tvMutual.drawableStart(R.drawable.follo_each_other)
            }
            else -> {
                tvMutual.setBackgroundResource(R.drawable.selector_button)
                tvMutual.text = "关注"
                tvMutual.drawableStart(0)
            }
        }
        helper.getView<ImageView>(UikitR.id.ivAvatar).loadCircleImage(item.avatar.toString())
        val tvGrade = helper.getView<TextView>(R.id.tvGrade)
        // When any of the three is null, textGrade is skipped and tvGrade keeps whatever an
        // earlier bind put there.
        if (item.level!=null&&item.star!=null&&item.is_model!=null) {
            TextUtils.textGrade(item.level!!,item.star!!,item.is_model!!, tvGrade)
        }
    }
}
