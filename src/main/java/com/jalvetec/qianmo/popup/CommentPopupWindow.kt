/*
 * A comment-entry popup that passes the typed text to onSend when the send icon is tapped.
 */
package com.jalvetec.qianmo.popup

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.jalvetec.qianmo.R
import razerdp.basepopup.BasePopupWindow

/**
 * @param onSend 评论事件回调
 */
class CommentPopupWindow(
        context: Context,
        val onSend: (content: String) -> Unit
) : BasePopupWindow(context) {

    override fun onCreateContentView(): View? {
        return createPopupById(R.layout.popup_article_comment)
    }

    override fun onViewCreated(contentView: View) {
        val etComment = contentView.findViewById<EditText>(R.id.etComment)
        contentView.findViewById<ImageView>(R.id.ivSend).setOnClickListener {
            // An empty field does nothing, but text made only of spaces counts as non-empty and is
            // sent. The field is cleared before dismissing, so the next opening starts blank.
            if (!TextUtils.isEmpty(etComment.text)) {
                onSend(etComment.text.toString())
                etComment.setText("")
                dismiss()
            }
        }
    }

}
