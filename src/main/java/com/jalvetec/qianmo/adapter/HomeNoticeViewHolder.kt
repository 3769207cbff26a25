/*
 * Looks up the tvNotice view once when the holder is created, so binds use textView directly
 * instead of searching the row each time.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R

/**
 * 首页通知 ViewHolder
 *
 */

class HomeNoticeViewHolder(
    view: View
) : BaseViewHolder(view) {

    val textView: TextView = itemView.findViewById(R.id.tvNotice)
}
