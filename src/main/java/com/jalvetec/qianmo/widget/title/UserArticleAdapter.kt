/*
 * Binds each ArticleEntity to an item_user_article row. The cover goes into ivImage through
 * loadRoundImage, with null turned into an empty string. The title, comment count and create_time
 * are set as chained text, since each setText returns the holder. A null comment count becomes
 * null text.
 */
package com.jalvetec.qianmo.widget.title

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.home.ArticleEntity
import com.jalvetec.qianmo.utils.loadRoundImage

class UserArticleAdapter : BaseQuickAdapter<ArticleEntity, BaseViewHolder>(R.layout.item_user_article) {
    override fun convert(helper: BaseViewHolder, item: ArticleEntity) {
        helper.getView<ImageView>(R.id.ivImage)
                .loadRoundImage(item.cover ?: "")
        helper.setText(R.id.tvTitle, item.title)
                .setText(R.id.tvCommentNum, item.comments?.toString())
                .setText(R.id.tvTime, item.create_time)
    }


}
