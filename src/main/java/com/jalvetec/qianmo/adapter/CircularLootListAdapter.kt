/*
 * Binds the part-time jobs a user can grab into item_loot_circular rows, with paging through
 * LoadMoreModule. Each bind shows the avatar, name, area, title, a styled price and the job's
 * tags, but no status label or head count. The holder's nested horizontal tag list is wired to its
 * labelAdapter once when the holder is created, and convert only replaces that adapter's data.
 */
package com.jalvetec.qianmo.adapter

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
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
 * @describe: 抢兼职列表
 */
class CircularLootListAdapter :
    BaseQuickAdapter<CircularListEntity, CircularLabelViewHolder>(R.layout.item_loot_circular),
    LoadMoreModule {
    override fun convert(helper: CircularLabelViewHolder, item: CircularListEntity) {
        loadCircleImage(helper.getView(R.id.ivHead), item.avatar.toString())
        helper.setText(R.id.tvName, item.name)
            .setText(R.id.tvAddress, item.area_name)
            .setText(R.id.tvContent, item.title)
        // With an empty builder both start offsets are 0, so bold and red cover "¥" plus the gold
        // amount at normal size, e.g. "¥80" for gold 80.
        val builder = SpannableStringBuilder()
        //粗体
        val span = StyleSpan(Typeface.BOLD)
        val romNormalStart = builder.length
        //字体颜色
        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.red_e1))
        val romGoldStart = builder.length
        builder.append("¥")
        builder.append("${item.gold}")
        builder.setSpan(colorSpan, romGoldStart, builder.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(span, romNormalStart, builder.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        // This is appended after the spans are fixed, so "/模币" stays plain.
        builder.append("/模币")
        helper.setText(R.id.tvCircularPrice, SpannedString(builder))
        helper.labelAdapter.setNewData(item.tags_name)
    }

    /**
     * This runs once for each created holder, so the divider is added only one time however often
     * the row is rebound.
     */
    override fun onItemViewHolderCreated(viewHolder: CircularLabelViewHolder, viewType: Int) {
        val recyclerView = viewHolder.getView<RecyclerView>(R.id.recylerviewList)
        val divider = DividerItemDecoration(recyclerView.context, DividerItemDecoration.HORIZONTAL)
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
