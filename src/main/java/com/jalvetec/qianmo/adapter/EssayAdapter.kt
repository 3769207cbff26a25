/*
 * Lists articles with title, creation time, rounded cover and an audit-status label, and loads
 * pages through LoadMoreModule. The delete icon is registered as a child click view, so taps on it
 * go to the adapter's child click listener instead of the item click. Each bind hides one text
 * view and forces the delete icon visible.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.netease.nim.uikit.R as UikitR
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.ArticleListEntity
import com.jalvetec.qianmo.utils.loadRoundImage

class EssayAdapter : BaseQuickAdapter<ArticleListEntity, BaseViewHolder>(R.layout.item_essay),
    LoadMoreModule {
    init {
        addChildClickViewIds(R.id.ivDelete)
    }

    override fun convert(helper: BaseViewHolder, item: ArticleListEntity) {
        helper.setText(UikitR.id.tvContent, item.title)
            .setText(R.id.tvTime, item.create_time)
        val imageView = helper.getView<ImageView>(2131296793)
        val textView = helper.getView<TextView>(2131297517)
        textView.visibility = View.GONE
        helper.getView<ImageView>(R.id.ivDelete).visibility = View.VISIBLE
        // A null cover is passed to the loader as the text "null".
        imageView.loadRoundImage(item.cover.toString(),10)
        // A status outside 1 to 3 leaves tvAudit as the layout or an earlier bind left it.
        when (item.status) {
            1 -> helper.setText(R.id.tvAudit, context.getString(R.string.unaudited))
            2 -> helper.setText(R.id.tvAudit, context.getString(R.string.has_passed))
            3 -> helper.setText(R.id.tvAudit, context.getString(R.string.not_pass))
        }

    }

}
