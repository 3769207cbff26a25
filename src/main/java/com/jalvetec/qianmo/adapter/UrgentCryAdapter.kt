/*
 * Binds urgent call-back request rows with avatar, amount, name, level badge, and a status area
 * chosen by item.status. For pending items, the remaining time is item.second minus the
 * adapter-wide countdown. It is formatted as hh:mm:ss and styled with a color span and a size
 * span. Because countdown is a public value, the shown time changes only when it is updated and
 * rows are bound again. Taps on tvState, ivCall and ivAvatar arrive as child clicks.
 */
package com.jalvetec.qianmo.adapter

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.HurryEntity
import com.jalvetec.qianmo.utils.TextUtils
import com.jalvetec.qianmo.utils.loadCircleImage

class UrgentCryAdapter() : BaseQuickAdapter<HurryEntity, BaseViewHolder>(R.layout.item_urgent_cry),
    LoadMoreModule {
    //倒计时
    var countdown:Long=0
    init {
    addChildClickViewIds(R.id.tvState,R.id.ivCall,R.id.ivAvatar)
    }

    override fun convert(helper: BaseViewHolder, item: HurryEntity) {
        //头像
        helper.getView<ImageView>(R.id.ivAvatar).loadCircleImage(item.avatar.toString())
        var status = helper.getView<TextView>(R.id.tvStatus)
        // state holds the ivCall view and call holds tvState; the branches below use these names.
        var state = helper.getView<TextView>(R.id.ivCall)
        var call = helper.getView<TextView>(R.id.tvState)
        //用户信息
        helper.setText(R.id.tvPrice, item.gold.toString())//金额
            .setText(R.id.tvName, item.nickname)//名字
            .setText(R.id.tvLevel, item.level.toString())
            .getView<TextView>(R.id.tvLevel).apply {
                // TextUtils.textGrade further styles the level text using star and is_model; this
                // is skipped when level is null.
                item.level?.toInt()?.let { TextUtils.textGrade(it, item.star, item.is_model, this) }
            }

        when (item.status) {
            0  ->   {
                val builder = SpannableStringBuilder()
                builder.append("剩余时间 ")
                val start = builder.length
                // Example: second 7325 with countdown 0 gives 7325, so hour 2, minute 2, second 5,
                // shown as 02:02:05.
                val remaining = item.second - countdown
                val hour = remaining / 3600
                val minute = remaining % 3600 / 60
                val second = remaining % 3600 % 60
                // 时、分、秒不足两位时补0
                if (hour < 10) builder.append("0")
                builder.append(hour.toString()).append(":")
                if (minute < 10) builder.append("0")
                builder.append(minute.toString()).append(":")
                if (second < 10) builder.append("0")
                builder.append(second.toString())
                // Both spans cover only the digits after the prefix, from start to the end of the
                // builder.
                builder.setSpan(ForegroundColorSpan(Color.parseColor("#c19250")), start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                builder.setSpan(RelativeSizeSpan(1.25F), start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                status.text = SpannedString(builder)
                // Pending rows show both views: ivCall gets the contact text and tvState the
                // call-back string.
                state.visibility = View.VISIBLE
                call.visibility = View.VISIBLE
                state.text = "联系用户"
                call.text = context.resources.getString(R.string.call_back_now)
            }
            -1  ->   {
                // Expired and finished rows hide ivCall and reuse tvState for the contact text.
                status.text = "已过期"
                state.visibility = View.GONE
                call.text = "联系用户"
            }
            1  ->   {
                status.text = "已回播"
                state.visibility = View.GONE
                call.text = "联系用户"
            }
        }
    }
}
