/*
 * Gives each single-span item of a GridLayoutManager horizontal space so that the outer edges get
 * outDecorationPadding and the gaps between columns get about inDecorationPadding. When padding is
 * true the space becomes the item's own padding; otherwise it is set as outRect offsets. Vertical
 * space is always zero, and items under other layout managers or spanning several columns get
 * none.
 */
package com.jalvetec.lib.widget.decoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridItemDecoration(private val outDecorationPadding: Int,
                         private val inDecorationPadding: Int,
                         private val padding: Boolean = false) : RecyclerView.ItemDecoration() {
    /**
     * Target content width of one column, recomputed on every call from the parent's current
     * width.
     */
    private var realItemWidth = 0

    /**
     * In padding mode outRect is never set, so the space lies inside the item view.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager
        if (layoutManager !is GridLayoutManager)
            return
        val spanSizeLookup = layoutManager.spanSizeLookup
        val position = layoutManager.getPosition(view)

        // Multi-span items keep the offsets RecyclerView passed in, which are normally zero.
        if (spanSizeLookup.getSpanSize(position) != 1)
            return
        val spanCount = layoutManager.spanCount
        val realWidth = parent.measuredWidth - outDecorationPadding * 2
        // Example: width 1080, spanCount 3, out 16, in 18 gives realWidth 1048 and realItemWidth
        // (1048-36)/3 = 337, so each 360px cell carries 23px of space. The middle cell gets 11 and
        // 12, which gives gaps of 18 and 19.
        realItemWidth = (realWidth - inDecorationPadding * (spanCount - 1)) / spanCount
        val spanIndex = spanSizeLookup.getSpanIndex(position, spanCount)
        when {
            // First column: 16 on the left and 23-16 = 7 on the right. With spanCount 1,
            // realItemWidth is width-2*out, so this branch puts out on both sides.
            spanIndex == 0 -> if (padding)
                view.setPadding(
                        outDecorationPadding,
                        0,
                        parent.measuredWidth / spanCount - realItemWidth - outDecorationPadding,
                        0)
            else
                outRect.set(outDecorationPadding, 0, parent.measuredWidth / spanCount - realItemWidth - outDecorationPadding, 0)
            // The last column mirrors the first, with 7 on the left and 16 on the right. Padding
            // mode overwrites the view's own padding and sets its top and bottom to zero.
            spanIndex == spanCount - 1 -> if (padding)
                view.setPadding(parent.measuredWidth / spanCount - realItemWidth - outDecorationPadding, 0, outDecorationPadding, 0)
            else
                outRect.set(parent.measuredWidth / spanCount - realItemWidth - outDecorationPadding, 0, outDecorationPadding, 0)
            else -> if (padding)
                // Middle cells shift their share so every gap is inDecorationPadding, 16 and 18 in
                // the example; integer division can drop a pixel.
                view.setPadding(
                        outDecorationPadding + spanIndex * (inDecorationPadding - (parent.measuredWidth / spanCount - realItemWidth)),
                        0,
                        parent.measuredWidth / spanCount - realItemWidth - outDecorationPadding - spanIndex * (inDecorationPadding - (parent.measuredWidth / spanCount - realItemWidth)),
                        0)
            else
                outRect.set(
                        outDecorationPadding + spanIndex * (inDecorationPadding - (parent.measuredWidth / spanCount - realItemWidth)),
                        0,
                        parent.measuredWidth / spanCount - realItemWidth - outDecorationPadding - spanIndex * (inDecorationPadding - (parent.measuredWidth / spanCount - realItemWidth)),
                        0)
        }
    }
}
