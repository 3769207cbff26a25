/*
 * Holds one ImgAdapter per row holder, so each row keeps its own image adapter.
 */
package com.jalvetec.qianmo.adapter

import android.view.View

import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ModelTrendsViewHolder(view: View) : BaseViewHolder(view) {
    val imgAdapter = ImgAdapter()
}
