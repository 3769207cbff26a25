/*
 * Splits a flat gift list into pages of eight, and each page shows as its own inner grid
 * RecyclerView held by a SendGiftBlurViewHolder. setData replaces the list and rebinds every page.
 * onBindViewHolder hands that page's slice of data to the holder's GiftBlurAdapter. A tap inside a
 * page is reported upward as the page index plus the absolute index into data.
 */
package com.jalvetec.lib.popup

import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.jalvetec.lib.entity.ModelGiftEntity
import com.jalvetec.lib.utils.ScreenUtil
import kotlin.math.min

/**
 * 礼物列表模糊背景适配器
 */
class GiftBannerBlurAdapter(private val itemSelected: (position: Int, itemPosition: Int) -> Unit) :
    RecyclerView.Adapter<SendGiftBlurViewHolder>() {

    val data = mutableListOf<ModelGiftEntity>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SendGiftBlurViewHolder {

        // viewType equals the page index, so the callback turns an in-page index into an absolute
        // one: page 2, item 3 gives 2 * 8 + 3 = 19.
        return SendGiftBlurViewHolder(
            RecyclerView(parent.context)
                .apply {
                    setPadding(
                        ScreenUtil.dip(parent.context, 15),
                        0,
                        ScreenUtil.dip(parent.context, 15),
                        0
                    )
                    clipToPadding = false
                    layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    (itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations =
                        false
                }
        ) { itemPosition ->
            itemSelected(viewType, viewType * 8 + itemPosition)
        }
    }

    /**
     * Kotlin integer division truncates toward zero, so 17 items give 16 / 8 + 1 = 3 pages, and an
     * empty list gives -1 / 8 + 1 = 1 empty page.
     */
    override fun getItemCount(): Int = data.lastIndex / 8 + 1


    override fun onBindViewHolder(holder: SendGiftBlurViewHolder, position: Int) {
        val startPos = position * 8
        val endPos = min((position + 1) * 8, data.size)
        holder.giftAdapter.replaceData(data.subList(startPos, endPos))
    }

    fun setData(list: List<ModelGiftEntity>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * One view type per page keeps each holder tied to the page index built into its click
     * callback.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
