/*
 * Configures the TitleUIView base as a vertical, title-less list of String items drawn by
 * VideoAdAdapter, with the divider_vertical_10 drawable between rows. Nested scrolling is turned
 * off, so the list does not start nested scrolls inside a scrolling parent.
 */
package com.jalvetec.qianmo.widget.title

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R

class VideoAdUiView(context: Context) : TitleUIView<String, BaseViewHolder>(context) {
    init {
        layoutManager = LinearLayoutManager(context)
        adapter = VideoAdAdapter()

        recyclerView.isNestedScrollingEnabled = false
        recyclerView.addItemDecoration(
                DividerItemDecoration(context, RecyclerView.VERTICAL).apply {
                    // If the drawable cannot be loaded, the decoration keeps its default divider.
                    context.getDrawable(R.drawable.divider_vertical_10)?.let {
                        it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                        setDrawable(it)
                    }
                }
        )
        titleView.visibility = View.GONE
    }
}
