/*
 * Draws section header rows of view type 3 for HomeRecommendEntity, with a title and an optional
 * "more" button. The init block registers R.id.more so that taps on it reach onChildClick. There,
 * a section of type "1" opens the article list.
 */
package com.jalvetec.qianmo.adapter

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.home.HomeRecommendEntity
import com.jalvetec.qianmo.ui.home.ArticleListActivity
import com.jalvetec.qianmo.utils.singleTop

class RecommendTitleProvider : BaseNodeProvider() {

    override val itemViewType: Int = 3

    override val layoutId: Int = R.layout.item_recommend_title

    init {
        addChildClickViewIds(R.id.more)
    }

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        if (data is HomeRecommendEntity) {
            // A null or empty title keeps the row in the list but gives it zero height. Any other
            // title restores WRAP_CONTENT, because recycled rows may carry the 0 from an earlier
            // bind.
            helper.itemView.layoutParams.height =
                if (data.title.isNullOrEmpty()) 0 else ViewGroup.LayoutParams.WRAP_CONTENT
            helper.setText(R.id.tvTitle, data.title)
                .setVisible(R.id.more, data.more == 1)
            val titleView = helper.getView<TextView>(R.id.tvTitle)
            // Drawables are cleared and the text size is fixed at 16sp on every bind, so a
            // recycled view always looks the same.
            titleView.setCompoundDrawables(null, null, null, null)
            titleView.textSize = 16F
        }
    }

    override fun onChildClick(
        helper: BaseViewHolder,
        view: View,
        data: BaseNode,
        position: Int
    ) {
        if (data is HomeRecommendEntity) {
            // Only type "1" navigates. Type "2" and every other value do nothing.
            when (data.type) {
                "1" -> {
                    // The intent is passed through singleTop before the article list is started.
                    context.startActivity(singleTop(Intent(context, ArticleListActivity::class.java)))
                }
                "2" -> {
                }
            }
        }
    }
}
