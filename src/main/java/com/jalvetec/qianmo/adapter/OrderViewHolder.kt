/*
 * View holder that carries one ImgAdapter instance per row.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OrderViewHolder(view: View) : BaseViewHolder(view) {
    val imgAdapter = ImgAdapter()
}
