/*
 * Binds the public job square into item_square_circular rows, with paging through LoadMoreModule.
 * Each row shows the name, a plain-text price, content, area, avatar, the job's tags and an
 * official badge. The grab button tvLoot is registered as a child click, so the screen decides
 * what a tap does. The nested horizontal tag list is wired to the holder's labelAdapter once for
 * each created holder, and convert only swaps its data.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.circular.CircularListEntity
import com.jalvetec.qianmo.utils.loadCircleImage

/**
 * @describe: 兼职广场
 */
class CircularSquareAdapter : BaseQuickAdapter<CircularListEntity, CircularLabelViewHolder>(R.layout.item_square_circular),
    LoadMoreModule {
    init {
        addChildClickViewIds(R.id.tvLoot)
    }

    override fun onItemViewHolderCreated(viewHolder: CircularLabelViewHolder, viewType: Int) {
        val recyclerView = viewHolder.getView<RecyclerView>(R.id.recylerviewList)
        recyclerView.layoutManager =
            LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        val divider = DividerItemDecoration(
            recyclerView.context,
            DividerItemDecoration.HORIZONTAL
        )
        recyclerView.context.getDrawable(R.drawable.divider_horizontal_10)?.let {
            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
            divider.setDrawable(it)
        }
        recyclerView.addItemDecoration(divider)
        recyclerView.adapter = viewHolder.labelAdapter
    }

    override fun convert(helper: CircularLabelViewHolder, item: CircularListEntity) {
        // Unlike the other job lists, the price here is unstyled text, e.g. gold 150 shows
        // "150模币".
        helper.setText(R.id.tvName, item.name)
            .setText(R.id.tvCircularPrice, "${item.gold}模币")
            .setText(R.id.tvCircularContent, item.title)
            .setText(R.id.tvAddress, item.area_name)
        loadCircleImage(helper.getView(R.id.ivHead), item.avatar.toString())
        helper.labelAdapter.setNewData(item.tags_name)
        // Any positive top_sort shows the official badge, and zero or a negative value hides it.
        // Both branches set the visibility, so recycled rows are reset.
        if (item.top_sort>0){
            helper.getView<TextView>(R.id.tvOfficial).visibility= View.VISIBLE
        }else{
            helper.getView<TextView>(R.id.tvOfficial).visibility= View.GONE
        }
    }
}
