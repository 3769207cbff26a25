/*
 * A row holder that gives each created row its own CommentItemAdapter instance for a nested
 * comment list.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * @describe: 评论ViewHolder
 */
class CommentViewHolder(view: View) : BaseViewHolder(view) {
    val commentAdapter = CommentItemAdapter()
}
