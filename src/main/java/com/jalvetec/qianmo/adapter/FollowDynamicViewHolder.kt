/*
 * Row holder that creates its own ImgAdapter once, with the holder, so binds can reuse it.
 */
package com.jalvetec.qianmo.adapter

import android.view.View

import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 动态列表
 *
 */

class FollowDynamicViewHolder(view: View) : BaseViewHolder(view) {
    val imgAdapter: ImgAdapter = ImgAdapter()
}
