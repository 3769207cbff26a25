/*
 * Binds NIM RecentContact sessions to rows: sender nick, message content, a time string from
 * TimeUtil and the unread count.
 */
package com.jalvetec.qianmo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.netease.nim.uikit.common.util.sys.TimeUtil
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.jalvetec.qianmo.R

class MessageAdapter : BaseQuickAdapter<RecentContact, BaseViewHolder>(R.layout.item_message) {
    override fun convert(helper: BaseViewHolder, item: RecentContact) {
        // The count text is always written but the badge is shown only when unreadCount is above
        // zero.
        helper.setText(R.id.tvName, item.fromNick)
                .setText(R.id.tvContent, item.content)
                .setText(R.id.tvTime, TimeUtil.getTimeShowString(item.time, false))
                .setText(R.id.tvUnReadCount, item.unreadCount.toString())
                .setVisible(R.id.tvUnReadCount, item.unreadCount > 0)

    }
}
