/*
 * Gives each holder its own ImgAdapter, created together with the holder.
 */
package com.jalvetec.qianmo.adapter

import android.view.View

import com.chad.library.adapter.base.viewholder.BaseViewHolder

class DynamicViewHolder(view: View) : BaseViewHolder(view) {
    val imgAdapter = ImgAdapter()
}
