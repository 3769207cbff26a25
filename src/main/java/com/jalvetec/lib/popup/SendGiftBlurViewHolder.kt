/*
 * Holds one gift page. The item view must be a RecyclerView, and init sets it up as a four-column
 * grid backed by its own GiftBlurAdapter. Each cell click is forwarded as the cell's index within
 * this page, and the parent adapter turns it into an absolute index.
 */
package com.jalvetec.lib.popup

import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.widget.decoration.GridItemDecoration

/**
 * 礼物列表模糊背景分页 ViewHolder
 */
class SendGiftBlurViewHolder(view: View, private val itemSelected: (position: Int) -> Unit) :
    RecyclerView.ViewHolder(view) {
    val giftAdapter = GiftBlurAdapter()

    init {
        (view as RecyclerView).apply {
            // This keeps the inner grid out of nested scrolling with its parent.
            isNestedScrollingEnabled = false
            overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            layoutManager = GridLayoutManager(context, 4)
            addItemDecoration(GridItemDecoration(0, ScreenUtil.dip(context, 10)))
            adapter = giftAdapter
            (itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
        }

        giftAdapter.setOnItemClickListener { _, _, position ->
            itemSelected(position)
        }
    }
}
