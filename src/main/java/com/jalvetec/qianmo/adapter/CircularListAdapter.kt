/*
 * Binds each part-time job the user has published into an item_circular_list row, with paging
 * through LoadMoreModule. Each time convert binds a row, it shows the avatar, name, an
 * applied/total head count, the title, a styled price, the job's tags and a status label chosen
 * from item.status. onItemViewHolderCreated runs once for each new holder. It wires that holder's
 * nested horizontal RecyclerView to the holder's own labelAdapter, so convert only has to pass the
 * tags to it.
 */
package com.jalvetec.qianmo.adapter

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.circular.CircularListEntity
import com.jalvetec.qianmo.utils.loadCircleImage

/**
 * @describe: 发布的兼职列表
 */
class CircularListAdapter : BaseQuickAdapter<CircularListEntity, CircularLabelViewHolder>(R.layout.item_circular_list),
    LoadMoreModule {
    override fun convert(helper: CircularLabelViewHolder, item: CircularListEntity) {
        loadCircleImage(helper.getView(R.id.ivHead), item.avatar.toString())
        val tvStatusLabel = helper.getView<TextView>(R.id.tvStatusLabel)
        // The count reads applied over total, e.g. apply_member 3 and member 5 give "3人/5人".
        helper.setText(R.id.tvName, item.name)
            .setText(R.id.tvCount, "${item.apply_member}人/${item.member}人")
            .setText(R.id.tvContent, item.title)
        // The builder starts empty, so all three start offsets below are 0 and every span runs
        // from the first character to the end of the gold amount.
        val builder = SpannableStringBuilder()
        //粗体
        val span = StyleSpan(Typeface.BOLD)
        val romNormalStart = builder.length
        //字体颜色
        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.red_e1))
        val romGoldStart = builder.length
        //字体大小
        val titleSize = RelativeSizeSpan(2f)
        val goldSize = builder.length
        builder.append("¥")
        builder.append("${item.gold}")
        // The spans are set before "/模币" is appended, and the exclusive flags stop them from
        // growing over later text. For gold 150 the row shows "¥150/模币", and only "¥150" is bold,
        // red and twice the size.
        builder.setSpan(titleSize, goldSize, builder.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(colorSpan, romGoldStart, builder.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(span, romNormalStart, builder.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append("/模币")
        // SpannedString gives the TextView an immutable copy of the text and its spans.
        helper.setText(R.id.tvCircularPrice, SpannedString(builder))
        helper.labelAdapter.setNewData(item.tags_name)
        // Status codes 0 through 10 each map to their own label text.
        when (item.status) {
            0 -> {
                //未支付
                tvStatusLabel.text = "未支付"
            }
            1 -> {
                tvStatusLabel.text = "已支付"
            }
            2 -> {
                tvStatusLabel.text = "待服务"
            }
            3 -> {
                tvStatusLabel.text = "待确认完成"
            }
            4 -> {
                tvStatusLabel.text = "待评价"
            }
            5 -> {
                tvStatusLabel.text = "已完成"
            }
            6 -> {
                tvStatusLabel.text = "申诉中"
            }
            7 -> {
                tvStatusLabel.text = "申诉失败"
            }
            8 -> {
                tvStatusLabel.text = "申诉成功"
            }
            9 -> {
                tvStatusLabel.text = "已取消"
            }
            10 -> {
                tvStatusLabel.text = "未完成"
            }
        }
    }

    /**
     * Setting up the decoration here, once for each created holder, stops convert from stacking
     * another divider every time a row is rebound.
     */
    override fun onItemViewHolderCreated(viewHolder: CircularLabelViewHolder, viewType: Int) {
        val recyclerView = viewHolder.getView<RecyclerView>(R.id.recylerviewList)
        val divider = DividerItemDecoration(recyclerView.context, DividerItemDecoration.HORIZONTAL)
        // If the drawable cannot be loaded, the divider keeps its default drawable; otherwise its
        // bounds are set to the drawable's own size.
        recyclerView.context.getDrawable(R.drawable.divider_horizontal_10)?.let {
            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
            divider.setDrawable(it)
        }
        recyclerView.addItemDecoration(divider)
        recyclerView.layoutManager =
            LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = viewHolder.labelAdapter
    }
}
