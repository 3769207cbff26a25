/*
 * Row holder that gives each order row its own OrderSkillAdapter instance.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OrderListViewHolder(view: View) : BaseViewHolder(view) {
    val vocationAdapter = OrderSkillAdapter()
}
