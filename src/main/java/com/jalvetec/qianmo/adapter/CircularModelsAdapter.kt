/*
 * Lists the models invited when a part-time job is published, using item_circular_models rows with
 * the avatar, name, a grade view filled by TextUtils.textGrade and an online badge. Taps on the
 * message icon and the avatar are registered as child clicks for the screen to handle.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.netease.nim.uikit.R as UikitR
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.circular.ModelListEntity
import com.jalvetec.qianmo.utils.TextUtils
import com.jalvetec.qianmo.utils.loadCircleImage

/**
 * @describe: 发布兼职时 邀请的模特列表
 */
class CircularModelsAdapter:BaseQuickAdapter<ModelListEntity, BaseViewHolder>(R.layout.item_circular_models){
    init {
        addChildClickViewIds(R.id.ivCircularMessage,UikitR.id.ivAvatar)
    }

    override fun convert(helper: BaseViewHolder, item:ModelListEntity ) {
        val tvModelOnline = helper.getView<TextView>(R.id.tvModelOnline)
        loadCircleImage(helper.getView(UikitR.id.ivAvatar),item.avatar.toString())
        val tvModelName = helper.setText(R.id.tvModelName,item.name).getView<TextView>(R.id.tvGrade)
        TextUtils.textGrade(item.level, item.star, 1, tvModelName)
        // Only is_online 1 shows the badge and every other value hides it, so a reused row never
        // keeps a stale badge.
        when (item.is_online) {
            1 -> {
                tvModelOnline.visibility = View.VISIBLE
            }
            else -> {
                tvModelOnline.visibility = View.GONE
            }
        }
    }
}
