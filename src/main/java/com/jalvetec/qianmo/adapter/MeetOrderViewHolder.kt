/*
 * Gives every order row holder its own OrderSkillAdapter, reused across binds.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MeetOrderViewHolder(view: View) : BaseViewHolder(view) {

    val vocationAdapter: OrderSkillAdapter = OrderSkillAdapter()
}
