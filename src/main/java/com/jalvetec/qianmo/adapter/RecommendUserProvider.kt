/*
 * Shows a horizontally scrolling row of recommended users inside one node item of view type 6.
 * onViewHolderCreated gives each holder its own ModelRecommendAdapter, layout manager, divider and
 * click routing. convert then only swaps the inner list. A tap on an inner item's attention view
 * or avatar is reported to itemAttention as the outer row position, the inner position and a flag:
 * 0 for tvAttention, 1 for ivAvatar.
 */
package com.jalvetec.qianmo.adapter

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.home.RecommendAttentionUIEntity
import com.jalvetec.qianmo.widget.title.ModelRecommendAdapter

class RecommendUserProvider(
    val itemAttention: (parentPosition: Int, childPosition: Int, isAttention: Int) -> Unit
) : BaseNodeProvider() {

    override val itemViewType: Int = 6

    override val layoutId: Int = R.layout.item_recommend_recycler

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        if (data is RecommendAttentionUIEntity) {
            // This is a safe cast. If the inner adapter is not a ModelRecommendAdapter, the row is
            // left without data.
            val adapter = helper.getView<RecyclerView>(R.id.recyclerView).adapter as? ModelRecommendAdapter
            adapter?.replaceData(data.data)
        }
    }

    override fun onViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        viewHolder.getView<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = ModelRecommendAdapter().apply {
                // viewHolder.layoutPosition is read when the click happens, not when the holder is
                // created, so it gives the outer row's current position.
                setOnItemChildClickListener { _, view, position ->
                    when (view.id) {
                        // These view ids come from the R classes of other modules, because the
                        // inner item layout uses them.
                        com.netease.nim.avchatkit.R.id.tvAttention -> {
                            itemAttention(viewHolder.layoutPosition, position, 0)
                        }
                        com.netease.nim.uikit.R.id.ivAvatar -> {
                            itemAttention(viewHolder.layoutPosition, position, 1)
                        }
                    }
                }
            }
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            // A HORIZONTAL DividerItemDecoration draws a gap between neighbouring columns, sized
            // by the drawable's intrinsic width.
            val divider = DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL)
            val dashed = context.getDrawable(R.drawable.divider_horizontal_15)
            dashed?.let {
                // Bounds are set to the drawable's own size before it is handed to the decoration.
                // If the drawable is missing, the decoration keeps its default divider.
                it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                divider.setDrawable(it)
            }
            addItemDecoration(divider)
            requestDisallowInterceptTouchEvent(true)
        }
    }
}
