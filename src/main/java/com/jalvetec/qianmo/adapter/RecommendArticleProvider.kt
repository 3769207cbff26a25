/*
 * Binds an article node into a card with a rounded cover, title, comment count and a relative
 * creation time. Tapping the card opens DynamicActivity for that article. Nodes of any other class
 * are ignored, both when binding and when clicked.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.home.ArticleEntity
import com.jalvetec.qianmo.ui.dynamic.DynamicActivity
import com.jalvetec.qianmo.utils.DateUtils
import com.jalvetec.qianmo.utils.loadRoundImage

class RecommendArticleProvider : BaseNodeProvider() {
    override val itemViewType: Int
        get() = 7
    override val layoutId: Int
        get() = R.layout.item_user_article


    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        val article = data as? ArticleEntity ?: return
        helper.getView<ImageView>(R.id.ivArticle).apply {
            // The qualified context points to the provider's context, not the ImageView's, inside
            // this apply block.
            loadRoundImage(article.cover ?: "", ScreenUtil.dip(this@RecommendArticleProvider.context, 10))
        }

        helper.setText(R.id.tvTitle, article.title)
            .setText(R.id.tvCommentCount, article.comments?.toString())
            .setText(R.id.tvCreateTime, DateUtils.calculateDateBefore(article.create_time ?: ""))
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        val article = data as? ArticleEntity ?: return
        //跳转动态详情页
        DynamicActivity.start(context, (article.id ?: 0L).toInt())
    }
}
