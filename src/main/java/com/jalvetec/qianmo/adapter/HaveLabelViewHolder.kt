/*
 * Row holder that creates its own ModelHaveLabelChildAdapter once, with the holder, so binds can
 * reuse it.
 */
package com.jalvetec.qianmo.adapter

import android.view.View

import com.chad.library.adapter.base.viewholder.BaseViewHolder

class HaveLabelViewHolder(view: View) : BaseViewHolder(view) {
    val adapter: ModelHaveLabelChildAdapter = ModelHaveLabelChildAdapter()
}
