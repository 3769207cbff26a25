/*
 * Shows a list of evaluation entries, each with avatar, name, comment, star rating and a grid of
 * tags, and writes the user's edits back into the adapter's data list. convert copies each item's
 * values into the views. onItemViewHolderCreated attaches the listeners once per holder, and they
 * look up the item only when an event fires, through the holder's layoutPosition. Each holder owns
 * its own tag adapter. Tapping a tag flips that tag's selected flag in the data and redraws that
 * one cell.
 */
package com.jalvetec.qianmo.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.widget.decoration.GridItemDecoration
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.circular.ModelEvaluateEntity
import com.jalvetec.qianmo.utils.loadCircleImage

class CircularEvaluateAdapter :
    BaseQuickAdapter<ModelEvaluateEntity, CircularEvaluateViewHolder>(R.layout.item_circular_evaluate) {

    /**
     * Rebinds avatar, name, comment, rating and tags on each bind; typed comment and rating are
     * written back to the item by the listeners set up once per holder.
     */
    override fun convert(helper: CircularEvaluateViewHolder, item: ModelEvaluateEntity) {
        //头像和昵称
        helper.getView<ImageView>(com.netease.nim.uikit.R.id.ivAvatar)
            .loadCircleImage(item.avatar.toString())
        helper.setText(R.id.tvName, item.name)
        //评论内容和评分
        helper.setText(R.id.tvComment, item.comment)
        // The grade is stored as a string, so it is parsed here: "4.5" gives 4.5f, and a null or
        // non-numeric value gives 0f.
        helper.getView<RatingBar>(R.id.rbScore).rating = item.comment_grade?.toFloatOrNull() ?: 0f
        //评价标签
        helper.itemAdapter.replaceData(item.tags)
    }

    /**
     * The listeners use data[layoutPosition] rather than a captured item, so a recycled holder
     * edits whichever item it shows now. The rating listener skips changes that are not from the
     * user, so the rating set in convert is not written back as, for example, "4.0".
     */
    override fun onItemViewHolderCreated(viewHolder: CircularEvaluateViewHolder, viewType: Int) {
//    评论内容
        viewHolder.getView<TextView>(R.id.tvComment).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Stores the current text, or null when there is none, on the item at this
                // holder's position.
                data[viewHolder.layoutPosition].comment = s?.toString()
            }

        })
//        评分
        viewHolder.getView<RatingBar>(R.id.rbScore)
            .onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { _, rating, fromUser ->
            if (fromUser) data[viewHolder.layoutPosition].comment_grade = rating.toString()
        }
        viewHolder.getView<RecyclerView>(R.id.rvTags)?.let { rvTags ->
            rvTags.layoutManager = rvTags.context.run {
                // Tags are laid out three per row.
                GridLayoutManager(this, 3)
            }
            (rvTags.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            rvTags.adapter = viewHolder.itemAdapter
            // The 12 dp gap is converted to pixels for this context before it goes to the
            // decoration.
            rvTags.addItemDecoration(GridItemDecoration(0, ScreenUtil.dip(rvTags.context, 12)))
            // Toggles the tapped tag in the current item's tag list, then redraws only that cell.
            // The label adapter turns the selected flag into the view's selected state.
            viewHolder.itemAdapter.setOnItemClickListener { _, _, position ->
                data[viewHolder.layoutPosition].tags[position].selected =
                    !data[viewHolder.layoutPosition].tags[position].selected
                rvTags.adapter?.notifyItemChanged(position)
            }
        }
    }
}
