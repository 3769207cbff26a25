/*
 * Splits a flat gift list into pages of eight, and each page is its own RecyclerView whose holder
 * shows that slice. A tap reports the page and the gift's index in the full list, so item 3 on
 * page 1 gives 11.
 */
package com.jalvetec.qianmo.popup

import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.jalvetec.lib.entity.ModelGiftEntity

internal class GiftBannerAdapter(private val itemSelected: (index: Int, selectedIndex: Int) -> Unit) : RecyclerView.Adapter<SendGiftViewHolder>() {

    val data = mutableListOf<ModelGiftEntity>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SendGiftViewHolder {
        val page = RecyclerView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
            (itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
        }
        // viewType is the page position (see getItemViewType), so the page index passed back is
        // the bound position.
        return SendGiftViewHolder(page, { itemSelected(viewType, viewType * 8 + it) })
    }

    override fun getItemViewType(position: Int): Int = position

    override fun getItemCount(): Int {
        // Page count is lastIndex / 8 + 1, so 17 gifts give 16/8+1 = 3. An empty list gives -1/8+1
        // = 1 because integer division truncates toward zero, so one empty page is shown.
        return data.lastIndex / 8 + 1
    }

    override fun onBindViewHolder(holder: SendGiftViewHolder, position: Int) {
        // For 17 gifts, page 2 takes subList(16, 17); min stops the last page from running past
        // the list.
        val end = Math.min((position + 1) * 8, data.size)
        holder.giftAdapter.replaceData(data.subList(position * 8, end))
    }

    fun setData(list: List<ModelGiftEntity>) {
        // Adds to the gifts already held rather than replacing them, then rebinds every page.
        data.addAll(list)
        notifyDataSetChanged()
    }
}
