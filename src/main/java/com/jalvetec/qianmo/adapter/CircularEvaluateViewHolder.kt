/*
 * Holder carrying its own tag adapter, reused across every bind.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CircularEvaluateViewHolder(view: View):BaseViewHolder(view){
    val itemAdapter = CircularEvaluateLabelAdapter()
}
