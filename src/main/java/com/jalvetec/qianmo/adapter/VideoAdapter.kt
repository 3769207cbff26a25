/*
 * Binds rows of a user's video list: title, cover with rounded corners, and a delete icon that is
 * always visible and reported as a child click. It also sets an audit label picked from status.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.ArticleListEntity
import com.jalvetec.qianmo.utils.loadRoundImage

class VideoAdapter() : BaseQuickAdapter<ArticleListEntity, BaseViewHolder>(R.layout.item_video),
    LoadMoreModule {
    init {
        addChildClickViewIds(R.id.ivDeletes)
    }

    override fun convert(helper: BaseViewHolder, item: ArticleListEntity) {
        helper.setText(R.id.tvContent, item.title)
        helper.getView<ImageView>(R.id.ivDeletes).visibility = View.VISIBLE

        // The radius is passed as 20, without dp conversion.
        helper.getView<ImageView>(R.id.video_item_player).loadRoundImage(
            item.cover.toString(),
            20
        )
        // Status 1, 2 and 3 map to the unaudited, passed and not-passed strings; other values set
        // no audit text.
        when (item.status) {
            1 -> {
            helper.setText(R.id.tvAudit, context.getString(R.string.unaudited))
        }
            2->{ helper.setText(R.id.tvAudit, context.getString(R.string.has_passed)) }
            3->{ helper.setText(R.id.tvAudit, context.getString(R.string.not_pass)) }
        }
    }

}
