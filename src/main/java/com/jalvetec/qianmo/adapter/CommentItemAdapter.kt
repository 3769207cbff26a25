/*
 * Binds one comment to each item_comment_more row, showing the commenter's nickname and the
 * comment text.
 */
package com.jalvetec.qianmo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.dynamic.ArticleComment2Entity

/**
 * @describe:查看更多评论 评论item
 */

class CommentItemAdapter:BaseQuickAdapter<ArticleComment2Entity,CommentViewHolder>(R.layout.item_comment_more){
    override fun convert(helper: CommentViewHolder, item: ArticleComment2Entity) {
        // The tvContent id comes from the uikit resources, not the app's own, so the layout must
        // use that id.
        helper.setText(R.id.tvName,item.nickname)
            .setText(com.netease.nim.uikit.R.id.tvContent,item.content)
    }

}
