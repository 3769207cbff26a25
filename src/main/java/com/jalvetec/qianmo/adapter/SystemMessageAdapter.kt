/*
 * Binds system message rows with time, title and content, plus a red dot tied to read state.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.MsgListEntity

class SystemMessageAdapter :
    BaseQuickAdapter<MsgListEntity, BaseViewHolder>(R.layout.item_message_system, null) {


    override fun convert(helper: BaseViewHolder, item: MsgListEntity) {
        helper.setText(R.id.tvTime, item.create_time)
            .setText(R.id.tvTitle, item.title)
            .setText(R.id.tvContent, item.content)
            .setGone(R.id.ivRed, item.is_read == 0)
        // Runs after setGone and sets the final state: the dot is visible only when is_read is 0,
        // otherwise gone.
        helper.getView<View>(R.id.ivRed).apply {
            if (item.is_read == 0) {
                this.visibility = View.VISIBLE
            } else {
                this.visibility = View.GONE
            }
        }
    }
}
