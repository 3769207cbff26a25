/*
 * Configures the TitleUIView base as a horizontal strip of VideoEntity items drawn by
 * EmceeAdapter, with the divider_horizontal_10 drawable between items. The base's 14 dp side
 * padding is cleared and moved onto the RecyclerView, with clipToPadding off, so items scroll out
 * to the edges. The title gets the same value as a start margin, so it stays aligned with the
 * first item.
 */
package com.jalvetec.qianmo.widget.title

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.home.VideoEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class EmceeUiView(context: Context) : TitleUIView<VideoEntity, BaseViewHolder>(context) {
    init {
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter = EmceeAdapter()
        clipToPadding = false

        setPadding(0, 0, 0, 0)

        val padding = ScreenUtil.dip(context, 14)

        (titleView.layoutParams as ViewGroup.MarginLayoutParams).also {
            it.marginStart = padding
        }
        recyclerView.addItemDecoration(
                DividerItemDecoration(context, RecyclerView.HORIZONTAL).apply {
                    // The bounds come from the drawable's intrinsic size. If the drawable cannot
                    // be loaded, the decoration keeps its default divider.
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
