/*
 * Renders agent rows for item_agent_cup with name, circular avatar and commission. The commission
 * is bold and 1.1 times larger, followed by a plain "/模币" suffix. A divider appears only on one
 * position.
 */
package com.jalvetec.qianmo.adapter

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.home.AgentListEntity
import com.jalvetec.qianmo.utils.loadCircleImage

/**
 *  @layout item_agent_cup.xml
 */
class AgentCupAdapter :
    BaseQuickAdapter<AgentListEntity, BaseViewHolder>(R.layout.item_agent_cup) {
    override fun convert(helper: BaseViewHolder, item: AgentListEntity) {
        helper.setText(R.id.tvName, item.name)
        // 加粗
        val spanStr = SpannableStringBuilder()
        val sizeSpan = RelativeSizeSpan(1.1f)
        val lengthSize = spanStr.length
        val styleSpan = StyleSpan(Typeface.BOLD)
        // Both offsets are taken from the still-empty builder, so the bold and size spans both run
        // from 0 to the end of the commission text.
        val lengthStyle = spanStr.length
        spanStr.append(item.total_commission ?: "")
        // The end is fixed before the suffix is appended, and the exclusive end stops the spans
        // from growing, so "/模币" stays unstyled.
        spanStr.setSpan(styleSpan, lengthStyle, spanStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spanStr.setSpan(sizeSpan, lengthSize, spanStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spanStr.append("/模币")

        helper.setText(
            R.id.tvPrice, SpannedString(spanStr)
        )
            .setGone(R.id.divider, helper.adapterPosition != 1)
        helper.getView<ImageView>(R.id.ivAvatar)
            .loadCircleImage(item.avatar ?: "")
    }
}
