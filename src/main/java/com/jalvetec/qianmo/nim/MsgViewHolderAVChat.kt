/*
 * Binds a chat row whose content layout holds one text view, and gives every such row the same
 * fixed label whatever its attachment holds.
 */
package com.jalvetec.qianmo.nim

import android.widget.TextView
import com.jalvetec.qianmo.R
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter

/**
 * Chat row of an audio/video call record (AVChatAttachment): shows the call's text.
 */
class MsgViewHolderAVChat(adapter: BaseMultiItemFetchLoadAdapter<*, *, *>) : MsgViewHolderBase(adapter) {

    /**
     * Stays null until inflateContentView finds it, which is why bindContentView uses a safe call.
     */
    private var tvContent: TextView? = null

    override fun getContentResId(): Int = R.layout.item_msg_avchat

    override fun inflateContentView() {
        tvContent = findViewById(R.id.tvAVChatText)
    }

    override fun bindContentView() {
        tvContent?.text = "视频通话"
    }
}
