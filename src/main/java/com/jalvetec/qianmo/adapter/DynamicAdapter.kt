package com.jalvetec.qianmo.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.widget.decoration.GridItemDecoration
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.dynamic.ModelArticleEntity
import com.jalvetec.qianmo.utils.loadRoundImage

/**
 * @describe: 模特动态列表
 *
 * Item types follow ModelArticleEntity.itemType: 1 image post and 3 article use the text and
 * picture row, 2 video post and 4 video article the video row. Like, comment and forward taps go
 * to the child click listener; pages in with LoadMoreModule.
 */
class DynamicAdapter : BaseMultiItemQuickAdapter<ModelArticleEntity, DynamicViewHolder>(), LoadMoreModule {

    init {
        // Types 1 and 3 share a layout, as do 2 and 4; convert and onItemViewHolderCreated branch
        // on the same pairs.
        addItemType(1, R.layout.item_dynamic_picture)
        addItemType(2, R.layout.item_dynamic_video)
        addItemType(3, R.layout.item_dynamic_picture)
        addItemType(4, R.layout.item_dynamic_video)
        // Picture rows use the iv ids, video rows the tvVideo ids.
        addChildClickViewIds(
            R.id.ivFabulous, R.id.tvVideoFabulous,
            R.id.ivForward, R.id.tvVideoForward,
            R.id.ivComment, R.id.tvVideoComment
        )
    }

    override fun convert(helper: DynamicViewHolder, item: ModelArticleEntity) {
        helper.setText(R.id.tvTime, item.tran_time ?: item.create_time)
            .setText(R.id.tvContent, item.description)
            .setGone(R.id.tvContent, item.description.isNullOrEmpty())
        when (helper.itemViewType) {
            2, 4 -> {
                helper.getView<ImageView>(R.id.ivVideoCover).loadRoundImage(item.cover.toString())
                // Missing counts show as 0.
                helper.setText(R.id.tvVideoFabulous, "赞 ${item.flowers ?: 0}")
                    .setText(R.id.tvVideoComment, "评论 ${item.comments ?: 0}")
                    .setText(R.id.tvVideoForward, "转发 ${item.shares ?: 0}")
                // Liked by me shows the like count selected.
                helper.getView<TextView>(R.id.tvVideoFabulous).isSelected = item.is_follow == 1
            }
            else -> {
                helper.setText(R.id.tvTitle, item.title)
                    .setGone(R.id.tvTitle, item.title.isNullOrEmpty())
                    .setText(R.id.tvFabulousCount, "赞 ${item.flowers ?: 0}")
                    .setText(R.id.tvCommentCount, "评论 ${item.comments ?: 0}")
                    .setText(R.id.tvForwardCount, "转发 ${item.shares ?: 0}")
                // Assigned on every bind, so a recycled row never keeps another post's liked
                // state.
                helper.getView<ImageView>(R.id.ivFabulous).isSelected = item.is_follow == 1
                // An article without pictures shows its cover instead, when it has one.
                val images = if (item.images.isEmpty() && !item.cover.isNullOrEmpty()) {
                    // The !! holds: cover was just checked non-empty.
                    mutableListOf(item.cover!!)
                } else {
                    item.images
                }
                // Replaces the pictures left on this recycled holder by the previous post.
                helper.imgAdapter.setNewData(images)
                helper.setGone(R.id.rvImg, images.isEmpty())
            }
        }
    }

    /**
     * The picture grid is set up once per holder: three columns, 5dp apart, on the holder's own
     * ImgAdapter. A tap on a picture counts as a tap on the row.
     */
    override fun onItemViewHolderCreated(viewHolder: DynamicViewHolder, viewType: Int) {
        // Video rows have no rvImg grid, so there is nothing to set up.
        if (viewType == 2 || viewType == 4) return
        viewHolder.getView<RecyclerView>(R.id.rvImg).apply {
            layoutManager = GridLayoutManager(context, 3)
            // Added only here; adding it per bind would widen the gaps each time.
            addItemDecoration(GridItemDecoration(0, ScreenUtil.dip(context, 5)))
            adapter = viewHolder.imgAdapter
        }
        // Forwarded to the row, so the adapter's item click handles picture taps.
        viewHolder.imgAdapter.setOnItemClickListener { _, _, _ ->
            viewHolder.itemView.performClick()
        }
    }
}
