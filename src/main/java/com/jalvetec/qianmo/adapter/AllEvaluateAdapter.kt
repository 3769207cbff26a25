/*
 * Binds comments to item_all_evaluate rows with load-more paging. Each row shows text, nickname,
 * like count, a grade badge, a rating from comment_grade, a flower state and an avatar. Each
 * holder owns a CircularLabelAdapter: it is wired to the inner horizontal RecyclerView once when
 * the holder is created, then refilled with the comment's tags on every bind. Avatar and flower
 * taps reach the host through child-click callbacks.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.ModelComment
import com.jalvetec.qianmo.utils.TextUtils
import com.jalvetec.qianmo.utils.loadCircleImage

class AllEvaluateAdapter :
    BaseQuickAdapter<ModelComment, AllEvaluateAdapter.AllEvaluateViewHolder>(R.layout.item_all_evaluate),
    LoadMoreModule {
    init {
        addChildClickViewIds(R.id.ivAvatar, R.id.tvFlower)
    }

    override fun convert(helper: AllEvaluateViewHolder, item: ModelComment) {
        helper.setText(
            R.id.tvEvaluate,
            item.comment
        )
            .setText(
                R.id.tvName,
                item.nickname
            )
            .setText(
                R.id.tvFlower,
                item.like.toString()
            )
        // 判断用户等级
        val tvGrade = helper.getView<TextView>(R.id.tvGrade)
        val level = item.level
        val star = item.star
        val user_type = item.is_model
        // TextUtils.textGrade writes the badge into tvGrade from level, star and is_model.
        TextUtils.textGrade(level, star, user_type, tvGrade)
        // 设置分数
        helper.getView<RatingBar>(R.id.rating).progress = item.comment_grade
        // 是否点亮
        helper.getView<TextView>(R.id.tvFlower).isSelected=item.is_flower==1
        helper.getView<ImageView>(R.id.ivAvatar)
            .loadCircleImage(item.avatar.toString())
        //标签
        helper.labelAdapter.setNewData(item.comment_tags.toMutableList())

    }

    /**
     * Runs once per created holder rather than per bind, so recycling a row does not stack another
     * decoration or listener.
     */
    override fun onItemViewHolderCreated(viewHolder: AllEvaluateViewHolder, viewType: Int) {
        viewHolder.getView<RecyclerView>(R.id.rvLabel).apply {
            addItemDecoration(
                DividerItemDecoration(this.context, DividerItemDecoration.HORIZONTAL)
                    .apply {
                        context.getDrawable(R.drawable.divider_horizontal_10)?.let {
                            // Bounds are set from the drawable's intrinsic size so the divider has
                            // a measurable width.
                            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                            this.setDrawable(it)
                        }
                    }
            )
            layoutManager =
                LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false)
            adapter = viewHolder.labelAdapter
            // A tag tap calls performClick on the inner RecyclerView itself, running whatever
            // click listener that view has.
            viewHolder.labelAdapter.setOnItemClickListener { _, _, _ ->
                performClick()
            }
        }

    }

    class AllEvaluateViewHolder(view: View) :
        BaseViewHolder(view) {
        /**
         * One label adapter per holder lets each row keep its own tag list.
         */
        val labelAdapter: CircularLabelAdapter = CircularLabelAdapter()

    }

    class CircularLabelAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_square_label) {
        override fun convert(helper: BaseViewHolder, item: String) {
            helper.setText(R.id.tvTag, item)
            helper.getView<TextView>(R.id.tvTag).apply {
                background = context.getDrawable(R.drawable.bg_orange_r4)
                // Padding is 5dp left and right and 1dp top and bottom, converted to pixels by
                // ScreenUtil.dip.
                setPadding(  ScreenUtil.dip(context, 5),
                    ScreenUtil.dip(context, 1),
                    ScreenUtil.dip(context, 5),
                    ScreenUtil.dip(context, 1))
            }
        }

    }
}
