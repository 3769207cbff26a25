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
import kotlin.jvm.internal.Ref

/**
 * @describe: 动态列表（关注、推荐）
 *
 * Item types follow ModelArticleEntity.itemType: 1 image post and 3 article use the text and
 * picture row, 2 video post and 4 video article the video row. Each row has a more button that
 * opens its action panel (llMore); like, comment and forward taps in it go to the child click
 * listener. Pages in with LoadMoreModule.
 */
class FollowDynamicAdapter : BaseMultiItemQuickAdapter<ModelArticleEntity, FollowDynamicViewHolder>(),
    LoadMoreModule {

    init {
        addItemType(1, R.layout.item_follow_dynamic_picture)
        // Types 1/3 and 2/4 share layouts; convert and onItemViewHolderCreated both branch on 2
        // and 4.
        addItemType(2, R.layout.item_follow_dynamic_video)
        addItemType(3, R.layout.item_follow_dynamic_picture)
        addItemType(4, R.layout.item_follow_dynamic_video)
        // Child clicks come from the panel's tvModer views and the video row's tvVideo views.
        addChildClickViewIds(
            R.id.tvModerCommit, R.id.tvModerFlower, R.id.tvModerForward,
            R.id.tvVideoComment, R.id.tvVideoFabulous, R.id.tvVideoForward
        )
    }

    override fun convert(helper: FollowDynamicViewHolder, item: ModelArticleEntity) {
        // A null avatar becomes the text "null" through toString.
        helper.getView<ImageView>(R.id.ivAvatar).loadCircleImage(item.avatar.toString())
        // tran_time wins over create_time when present; the online badge shows only for is_online
        // exactly 1.
        helper.setText(R.id.tvName, item.nickname)
            .setText(R.id.tvTime, item.tran_time ?: item.create_time)
            .setText(R.id.tvContent, item.description)
            .setGone(R.id.tvContent, item.description.isNullOrEmpty())
            .setGone(R.id.tvOnline, item.is_online != 1)
        // Without a star the grade is cleared, so a recycled row does not show another user's.
        val tvGrade = helper.getView<TextView>(R.id.tvGrade)
        item.star?.let {
            TextUtils.textGrade(item.level, it, item.is_model, tvGrade)
        } ?: run { tvGrade.text = "" }
        // A rebound row starts with its action panel closed.
        helper.getView<View>(R.id.tvMore).isSelected = false
        helper.setGone(R.id.llMore, true)
        when (helper.itemViewType) {
            2, 4 -> {
                helper.getView<ImageView>(R.id.ivVideoCover).loadRoundImage(item.cover.toString())
                // Missing counts show as 0.
                helper.setText(R.id.tvVideoFabulous, "赞 ${item.flowers ?: 0}")
                    .setText(R.id.tvVideoComment, "评论 ${item.comments ?: 0}")
                    .setText(R.id.tvVideoForward, "转发 ${item.shares ?: 0}")
                // Liked by me shows the like action selected.
                helper.getView<TextView>(R.id.tvVideoFabulous).isSelected = item.is_follow == 1
            }
            else -> {
                helper.setText(R.id.tvTitle, item.title)
                    .setGone(R.id.tvTitle, item.title.isNullOrEmpty())
                    .setText(R.id.tvModerFlower, "赞 ${item.flowers ?: 0}")
                    .setText(R.id.tvModerCommit, "评论 ${item.comments ?: 0}")
                    .setText(R.id.tvModerForward, "转发 ${item.shares ?: 0}")
                helper.getView<TextView>(R.id.tvModerFlower).isSelected = item.is_follow == 1
                // An article without pictures shows its cover instead, when it has one.
                val images = if (item.images.isEmpty() && !item.cover.isNullOrEmpty()) {
                    // The !! cannot fail: cover was checked non-empty on the line above.
                    mutableListOf(item.cover!!)
                } else {
                    item.images
                }
                // Replaces the previous post's pictures on this recycled holder.
                helper.imgAdapter.setNewData(images)
                helper.setGone(R.id.rvImg, images.isEmpty())
            }
        }
    }

    /**
     * Set up once per holder: the more button toggles the row's action panel, and picture rows get
     * a three-column grid, 5dp apart, on the holder's own ImgAdapter, where a tap on a picture
     * counts as a tap on the row.
     */
    override fun onItemViewHolderCreated(viewHolder: FollowDynamicViewHolder, viewType: Int) {
        // Both toggle listeners take the panel wrapped in a Ref.ObjectRef, filled once per holder.
        val llMore = Ref.ObjectRef<LinearLayout>()
        llMore.element = viewHolder.getView(R.id.llMore)
        if (viewType == 2 || viewType == 4) {
            // Video rows get only the toggle; they have no picture grid to set up.
            viewHolder.getView<View>(R.id.tvMore).setOnClickListener(MoreToggleListener(llMore))
            return
        }
        // Picture rows use FollowDynamicConvertClickListener instead of MoreToggleListener.
        viewHolder.getView<View>(R.id.tvMore).setOnClickListener(FollowDynamicConvertClickListener(llMore))
        viewHolder.getView<RecyclerView>(R.id.rvImg).apply {
            layoutManager = GridLayoutManager(context, 3)
            // Added once here; adding it per bind would stack gaps.
            addItemDecoration(GridItemDecoration(0, ScreenUtil.dip(context, 5)))
            adapter = viewHolder.imgAdapter
        }
        // Picture taps reach the adapter's item click through the row.
        viewHolder.imgAdapter.setOnItemClickListener { _, _, _ ->
            viewHolder.itemView.performClick()
        }
    }
}
