/*
 * Wraps a gift grid as a RecyclerView item: the item view must itself be a RecyclerView, which
 * gets a four-column grid bound to giftAdapter.
 */
package com.jalvetec.qianmo.popup

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SendGiftViewHolder(view: View, private val itemSelected: (Int) -> Unit) : RecyclerView.ViewHolder(view) {

    val giftAdapter = GiftAdapter()

    init {
        (view as RecyclerView).apply {
            isNestedScrollingEnabled = false
            overScrollMode = View.OVER_SCROLL_NEVER
            layoutManager = GridLayoutManager(context, 4)
            adapter = giftAdapter
            giftAdapter.setOnItemClickListener { _, _, position ->
                itemSelected(position)
            }
        }
    }
}
