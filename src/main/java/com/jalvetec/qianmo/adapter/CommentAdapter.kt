package com.jalvetec.qianmo.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.dynamic.ArticleCommentEntity
import com.jalvetec.qianmo.utils.TextUtils
import com.jalvetec.qianmo.utils.loadCircleImage

/**
 * @describe: 帖子评论列表
 *
 * One row per top-level comment, with its replies listed below it by the holder's own
 * CommentItemAdapter; pages in with LoadMoreModule. Avatar and content taps go to the child click
 * listener.
 */
class CommentAdapter : BaseQuickAdapter<ArticleCommentEntity, CommentViewHolder>(R.layout.item_article_comment),
    LoadMoreModule {

    init {
        // Only these two views report child clicks; other taps go to the row click.
        addChildClickViewIds(R.id.ivAvatar, R.id.tvContent)
    }

    override fun convert(helper: CommentViewHolder, item: ArticleCommentEntity) {
        // toString turns a null avatar into the text "null", which still reaches the loader.
        helper.getView<ImageView>(R.id.ivAvatar).loadCircleImage(item.avatar.toString())
        // tran_time wins over create_time when present; the online badge shows only for is_online
        // exactly 1.
        helper.setText(R.id.tvName, item.nickname)
            .setText(R.id.tvContent, item.content)
            .setText(R.id.tvTime, item.tran_time ?: item.create_time)
            .setGone(R.id.tvOnline, item.is_online != 1)
        // Without a star the grade is cleared, so a recycled row does not show another user's.
        val tvGrade = helper.getView<TextView>(R.id.tvGrade)
        item.star?.let {
            TextUtils.textGrade(item.level, it, item.is_model, tvGrade)
        } ?: run { tvGrade.text = "" }
        // Replies are shown only when the comment has some.
        val replies = item.child?.data
        // Set on every bind so a recycled row drops the previous comment's replies.
        helper.commentAdapter.setNewData(replies?.toMutableList())
        helper.setGone(R.id.rvReply, replies.isNullOrEmpty())
    }

    /**
     * The reply list is wired to the holder's own adapter once, when the holder is created.
     */
    override fun onItemViewHolderCreated(viewHolder: CommentViewHolder, viewType: Int) {
        viewHolder.getView<RecyclerView>(R.id.rvReply).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = viewHolder.commentAdapter
        }
    }
}
