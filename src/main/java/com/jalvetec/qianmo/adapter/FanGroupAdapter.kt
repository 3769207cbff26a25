/*
 * Binds follower fields into item_fan_group rows and pages through LoadMoreModule. No child click
 * views are registered, so only item-level clicks reach the host. The nickname and the sex icon
 * share one view found by raw ID.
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

/**
 * Same row rules as FanAdapter but without the follow button.
 */
class FanGroupAdapter : BaseQuickAdapter<AttentionListEntity, BaseViewHolder>(R.layout.item_fan_group), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: AttentionListEntity) {
        val tvSex=helper.getView<TextView>(2131297582)
        val tvOnline=helper.getView<TextView>(R.id.tvOnline)
        helper.getView<ImageView>(UikitR.id.ivAvatar).loadCircleImage(item.avatar.toString())
        // setText returns the holder, so this chain writes the nickname and then fetches tvGrade.
        val tvGrade=helper.setText(2131297582,item.nickname).getView<TextView>(R.id.tvGrade)

        // Skipped if any of the three is null, leaving tvGrade as an earlier bind left it.
        if (item.level!=null&&item.star!=null&&item.is_model!=null) {
            TextUtils.textGrade(item.level!!,item.star!!,item.is_model!!, tvGrade)
        }


        when (item.sex) {
            1 -> tvSex.drawableStart(R.drawable.ic_man)
            else -> tvSex.drawableStart(R.drawable.ic_woman)
        }
        when (item.is_online) {
            1 -> tvOnline.visibility = View.VISIBLE
            else -> tvOnline.visibility = View.GONE
        }
    }
}
