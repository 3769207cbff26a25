/*
 * Configures the TitleUIView base as a vertical list of ArticleEntity rows from
 * UserArticleAdapter, separated by the divider_vertical_10 drawable. The title is hidden, and
 * nested scrolling is off.
 */
package com.jalvetec.qianmo.widget.title

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.home.ArticleEntity

class UserArticleUiView(context: Context) : TitleUIView<ArticleEntity, BaseViewHolder>(context) {
    init {
        layoutManager = LinearLayoutManager(context)
        adapter = UserArticleAdapter()

        recyclerView.isNestedScrollingEnabled = false
        recyclerView.addItemDecoration(
                DividerItemDecoration(context, RecyclerView.VERTICAL).apply {
                    context.getDrawable(R.drawable.divider_vertical_10)?.let {
                        it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                        setDrawable(it)
                    }
                }
        )
        // GONE also removes the title's space from the layout, but the RecyclerView's 14 dp top
        // margin from the base still applies.
        titleView.visibility = View.GONE
    }
}
