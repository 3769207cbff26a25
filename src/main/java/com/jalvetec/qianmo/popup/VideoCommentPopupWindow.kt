/*
 * Shows a slide-in comment sheet for a video, with a divided vertical list of comments, a title
 * holding the count, and an input for a new comment. A top-level comment goes to onSend with pid
 * 0. Tapping a listed comment stores its id in pid and opens a lazily created reply popup, which
 * sends its text through the same onSend with that id. setData fills the list and the title, and
 * it must follow onViewCreated because the adapter and title view are created there.
 */
package com.jalvetec.qianmo.popup

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.CommentAdapter
import com.jalvetec.qianmo.entity.dynamic.ArticleCommentEntity

import razerdp.basepopup.BasePopupWindow
import razerdp.util.SimpleAnimationUtils

class VideoCommentPopupWindow(context: Context, var onSend: (content: String, pid: Int) -> Unit) :
    BasePopupWindow(context) {
    override fun onCreateShowAnimation(): Animation {
        return SimpleAnimationUtils.getTranslateVerticalAnimation(1F, 0F, 500)
    }

    override fun onCreateDismissAnimation(): Animation {
        return SimpleAnimationUtils.getTranslateVerticalAnimation(0F, 1F, 500)
    }

    override fun onCreateContentView(): View = createPopupById(R.layout.popup_article_comment_video)

    var commentAdapter: CommentAdapter? = null
    var tvTitle: TextView? = null
    /**
     * Holds the id of the most recently tapped comment, starting at 0; the reply popup reads it
     * when it sends.
     */
    var pid: Int? = 0

    override fun onViewCreated(contentView: View) {
        this.commentAdapter = CommentAdapter()
        tvTitle = contentView.findViewById(R.id.tvTitle)
        val etComment: EditText = contentView.findViewById(R.id.etComment)
        contentView.findViewById<ImageView>(R.id.ivSend).setOnClickListener {
            // Empty input is ignored and the popup stays open; otherwise the text is sent as a
            // top-level comment, the field is cleared and the popup closes.
            if (!TextUtils.isEmpty(etComment.text)) {
                onSend(etComment.text.toString(), 0)
                etComment.setText("")
                dismiss()
            }
        }

        contentView.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        val view = contentView.findViewById<RecyclerView>(R.id.rvArticle)
        val decoration = DividerItemDecoration(view.context, DividerItemDecoration.VERTICAL)
        val drawable = view.context.getDrawable(R.drawable.divider_vertical_15)
        drawable?.let {
            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
            decoration.setDrawable(it)
        }
        view.addItemDecoration(decoration)
        view.layoutManager = LinearLayoutManager(view.context)
        view.adapter = commentAdapter
        commentAdapter!!.setOnItemClickListener { _, view, position ->
            Log.e("pid", pid.toString())
            // Looks up the tapped row in the adapter's current data, so the position must index
            // the list set by setData.
            pid = commentAdapter!!.data[position].id
            comment2PopupWindow.showPopupWindow()

        }
    }

    fun setData(list: List<ArticleCommentEntity>?, commentSize: String): VideoCommentPopupWindow {
        // The list is copied into a mutable list for the adapter; a null list is passed on as
        // null.
        commentAdapter?.setNewData(list?.toMutableList())
        // commentSize is shown as given, for example "12" placed before the fixed suffix; the
        // method returns this so calls can be chained.
        tvTitle?.text = "${commentSize}条评论"
        return this
    }

    // Reply popup; sends its text as a reply to the selected comment
    private val comment2PopupWindow: CommentPopupWindow by lazy {
        CommentPopupWindow(context) { content ->
            pid?.let { onSend(content, it) }

        }
    }
}
