/*
 * Binds each Article to an item_user_article row showing the title, a relative creation time, the
 * comment count and a rounded cover image. LoadMoreModule lets the list page in further articles.
 */
package com.jalvetec.qianmo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.home.Article
import com.jalvetec.qianmo.utils.DateUtils
import com.jalvetec.qianmo.utils.loadRoundImage

class ArticleListAdapter : BaseQuickAdapter<Article, BaseViewHolder>(R.layout.item_user_article), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: Article) {
        // A null create_time is passed to DateUtils as an empty string. A null comment count
        // reaches setText as null.
        helper.setText(R.id.tvTitle, item.title)
                .setText(R.id.tvTime, DateUtils.calculateDateBefore(item.create_time ?: ""))
                .setText(R.id.tvLabel, item.comments?.toString())
        // A null cover falls back to an empty path. The corner radius is 10 dp, converted to
        // pixels by ScreenUtil.dip.
        loadRoundImage(helper.getView(R.id.ivImage), item.cover ?: "", ScreenUtil.dip(context, 10))
    }
}
