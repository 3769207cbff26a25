/*
 * Holder that owns a label adapter created together with it.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CircularLabelViewHolder(view: View) : BaseViewHolder(view) {

    val labelAdapter = CircularLabelAdapter()
}
