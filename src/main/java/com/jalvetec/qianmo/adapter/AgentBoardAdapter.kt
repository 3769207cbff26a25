/*
 * Fills the ranked agent board. Each row has a rank number, name and circular avatar. Total
 * commission is drawn bold and 1.2 times larger, followed by a plain "/模币" suffix.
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

class AgentBoardAdapter :
    BaseQuickAdapter<AgentListEntity, BaseViewHolder>(R.layout.item_agent_board) {
    override fun convert(helper: BaseViewHolder, item: AgentListEntity) {
        // Position 0 shows rank 3, position 1 shows 4, and so on. A header added to the adapter
        // would shift these numbers, because adapterPosition counts it.
        helper.setText(R.id.tvRank, "${helper.adapterPosition + 3}")
        // 加粗
        val spanStr = SpannableStringBuilder()
        val sizeSpan = RelativeSizeSpan(1.2f)
        // Both start offsets are read while the builder is still empty. Both spans therefore begin
        // at 0 and cover exactly the commission text.
        val lengthSize = spanStr.length
        val styleSpan = StyleSpan(Typeface.BOLD)
        val lengthStyle = spanStr.length
        spanStr.append(item.total_commission ?: "")
        // The end offset is read before "/模币" is appended, and SPAN_INCLUSIVE_EXCLUSIVE keeps text
        // added at the end outside the span, so the suffix keeps normal weight and size. A null
        // commission gives an empty span.
        spanStr.setSpan(styleSpan, lengthStyle, spanStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spanStr.setSpan(sizeSpan, lengthSize, spanStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spanStr.append("/模币")
        helper
            .setText(
                R.id.tvTotal,
                SpannedString(spanStr)
            )
            .setText(R.id.tvName, item.name)
        helper.getView<ImageView>(R.id.ivAvatar)
            .loadCircleImage(item.avatar ?: "")
    }
}
