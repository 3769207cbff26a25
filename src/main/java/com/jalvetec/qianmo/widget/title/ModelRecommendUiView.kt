/*
 * Configures the TitleUIView base as a horizontally scrolling row of AttentionModelEntity items
 * drawn by ModelRecommendAdapter, with the divider_horizontal_10 drawable between items.
 */
package com.jalvetec.qianmo.widget.title

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.home.AttentionModelEntity

class ModelRecommendUiView(context: Context) : TitleUIView<AttentionModelEntity, BaseViewHolder>(context) {
    init {
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter = ModelRecommendAdapter()
        clipToPadding = false

        // The base's 14 dp side padding is removed here and put back as RecyclerView padding with
        // clipToPadding off, so items scroll under the padded edge instead of being cut off at it.
        // The title gets the same 14 dp as a start margin, so it stays aligned with the first
        // item.
        setPadding(0, 0, 0, 0)

        val padding = ScreenUtil.dip(context, 14)
        (titleView.layoutParams as ViewGroup.MarginLayoutParams).also {
            it.marginStart = padding
        }
        recyclerView.addItemDecoration(
                DividerItemDecoration(context, RecyclerView.HORIZONTAL).apply {
                    // If the drawable is missing, the decoration keeps its default divider.
                    context.getDrawable(R.drawable.divider_horizontal_10)?.let {
                        it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                        setDrawable(it)
                    }
                }
        )
        recyclerView.setPadding(padding, 0, padding, 0)
        recyclerView.clipToPadding = false
        recyclerView.requestDisallowInterceptTouchEvent(true)

    }
}
