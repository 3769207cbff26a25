/*
 * Shows a RecommendVideoUIEntity's data list as a horizontal strip inside a row of view type 5.
 * onViewHolderCreated sets up the nested RecyclerView once per holder: layout manager,
 * EmceeAdapter, click handler and divider. convert only swaps the list into that adapter. Tapping
 * an item opens NewVideoDynamicActivity with the adapter's list and the tapped position.
 */
package com.jalvetec.qianmo.adapter

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.home.RecommendVideoUIEntity
import com.jalvetec.qianmo.ui.dynamic.NewVideoDynamicActivity
import com.jalvetec.qianmo.widget.title.EmceeAdapter

class EmceeProvider : BaseNodeProvider() {
    override val itemViewType: Int = 5

    override val layoutId: Int = R.layout.item_recommend_recycler

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        (data as? RecommendVideoUIEntity)?.apply {
            val list=this.data
            // Despite its name this is the RecyclerView; if its adapter is not an EmceeAdapter,
            // convert does nothing.
            val adapter=helper.getView<RecyclerView>(R.id.recyclerView)
            (adapter.adapter as? EmceeAdapter)?.replaceData(list)
        }
    }

    override fun onViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        viewHolder.getView<RecyclerView>(R.id.recyclerView).run {
            layoutManager=LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)

            val adapter=EmceeAdapter()
            // adapter.data is read at click time, so the activity gets the list from the latest
            // replaceData.
            adapter.setOnItemClickListener { _, _, position ->  NewVideoDynamicActivity.start(
                context,
                adapter.data,
                position
            )  }
            this.adapter=adapter
            val dividerItemDecoration = DividerItemDecoration(context,DividerItemDecoration.HORIZONTAL)
            // If the drawable is not found, the divider keeps its default drawable; otherwise its
            // bounds are set to its own intrinsic size.
            context.getDrawable(R.drawable.divider_horizontal_15)?.apply {
                this.setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                dividerItemDecoration.setDrawable(this)
            }
            addItemDecoration(dividerItemDecoration)
            requestDisallowInterceptTouchEvent(true)
        }
    }
}
