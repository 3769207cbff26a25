package com.jalvetec.qianmo.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.widget.decoration.GridItemDecoration
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.dynamic.ModelArticleEntity
import com.jalvetec.qianmo.utils.TextUtils
import com.jalvetec.qianmo.utils.loadCircleImage
import com.jalvetec.qianmo.utils.loadRoundImage

/**
 * 我的动态: the model's own posts, type 1 text with a picture grid, type 2 a video cover. The "more"
 * button opens a panel with pin / unpin and delete, which reach the screen as child clicks.
 */
class ModelTrendsAdapter : BaseMultiItemQuickAdapter<ModelArticleEntity, ModelTrendsViewHolder>(),
    LoadMoreModule {

    init {
        // Only types 1 and 2 are registered; convert and onItemViewHolderCreated both branch on
        // them.
        addItemType(1, R.layout.item_model_trends)
        addItemType(2, R.layout.item_model_trends_video)
        // tvDelete and tvTop sit in the more panel; the rest are count buttons of either layout.
        addChildClickViewIds(
            R.id.tvDelete, R.id.tvTop,
            R.id.tvFabulous, R.id.tvComment, R.id.tvForward,
            R.id.tvVideoFabulous, R.id.tvVideoComment, R.id.tvVideoForward
        )
    }

    /**
     * The picture grid is wired once per holder; a tap on a picture is forwarded as a click on the
     * row, so it opens the post like the rest of the row.
     */
    override fun onItemViewHolderCreated(viewHolder: ModelTrendsViewHolder, viewType: Int) {
        if (viewType == 1) {
            viewHolder.getView<RecyclerView>(R.id.rvImg).apply {
                layoutManager = GridLayoutManager(context, 3)
                adapter = viewHolder.imgAdapter
                // Added once per holder; adding it in convert would stack a gap per bind.
                addItemDecoration(GridItemDecoration(0, ScreenUtil.dip(context, 15)))
            }
            viewHolder.imgAdapter.setOnItemClickListener { _, _, _ ->
                viewHolder.itemView.performClick()
            }
        }
    }

    override fun convert(holder: ModelTrendsViewHolder, item: ModelArticleEntity) {
        // The string template turns a null avatar into "null" before loading.
        holder.getView<ImageView>(R.id.ivAvatar).loadCircleImage("${item.avatar}")
        holder.setText(R.id.tvNickname, item.nickname)
            .setText(R.id.tvCreateTime, item.create_time)
            .setText(R.id.tvContent, item.description)
            .setGone(R.id.tvContent, item.description.isNullOrEmpty())
        // A missing star is passed as 0 rather than clearing the grade.
        TextUtils.textGrade(item.level, item.star ?: 0, item.is_model, holder.getView(R.id.tvGrade))

        // A recycled row starts with the panel closed; the toggle keeps its open state in the
        // more button's selected flag.
        val llMore = holder.getView<LinearLayout>(R.id.llMore)
        val tvMore = holder.getView<TextView>(R.id.tvMore)
        val tvTop = holder.getView<TextView>(R.id.tvTop)
        llMore.visibility = View.GONE
        tvMore.isSelected = false

        when (holder.itemViewType) {
            1 -> {
                // Rebuilt on each bind so the listener holds this row's item, not one from a
                // recycled bind.
                tvMore.setOnClickListener(MoreToggleClickListener(llMore, item, tvTop))
                // item.images goes to the grid as is; unlike the other lists, there is no cover
                // fallback.
                holder.imgAdapter.setNewData(item.images)
                holder.setGone(R.id.rvImg, item.images.isEmpty())
                    .setText(R.id.tvFabulous, "点赞 ${item.flowers ?: 0}")
                    .setText(R.id.tvComment, "评论 ${item.comments ?: 0}")
                    .setText(R.id.tvForward, "转发 ${item.shares ?: 0}")
            }
            2 -> {
                // Video rows use their own toggle class with the same panel, item and tvTop.
                tvMore.setOnClickListener(MoreToggleClickListener2(llMore, item, tvTop))
                holder.getView<ImageView>(R.id.ivCover)
                    .loadRoundImage("${item.cover}", ScreenUtil.dip(context, 10))
                holder.setText(R.id.tvVideoFabulous, "点赞 ${item.flowers ?: 0}")
                    .setText(R.id.tvVideoComment, "评论 ${item.comments ?: 0}")
                    .setText(R.id.tvVideoForward, "转发 ${item.shares ?: 0}")
            }
        }
    }
}
