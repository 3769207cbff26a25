/*
 * A popup anchored to another view that shows genre labels in a four-column grid and passes every
 * selection change to onLabelChange. The grid and its adapter are built in onViewCreated, so
 * setData and setSelectedLabels only take effect after that; both return the popup so calls can be
 * chained.
 */
package com.jalvetec.qianmo.popup

import android.content.Context
import android.util.SparseIntArray
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.utils.ToastUtil
import com.jalvetec.lib.widget.decoration.GridItemDecoration
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.SquareTagsAdapter
import com.jalvetec.qianmo.entity.mine.GenreEntity
import razerdp.basepopup.BasePopupWindow

class CircularLabelPopupWindow(
        context: Context,
        private val onLabelChange: (labelArray: SparseIntArray) -> Unit
) : BasePopupWindow(context) {

    /**
     * Null until onViewCreated runs; the setters below use ?. and do nothing before then.
     */
    private var itemAdapter: SquareTagsAdapter? = null

    init {
        popupGravityMode = GravityMode.RELATIVE_TO_ANCHOR
        isBackPressEnable = true
        isOutSideDismiss = true
        setBackgroundColor(android.R.color.transparent)
    }

    override fun onCreateContentView(): View? =
            createPopupById(R.layout.popup_circular_all)

    override fun onViewCreated(contentView: View) {
        findViewById<RecyclerView>(R.id.rvLabel).apply {
            layoutManager = GridLayoutManager(context, 4)
            addItemDecoration(GridItemDecoration(ScreenUtil.dip(context, 14), ScreenUtil.dip(context, 10)))
            // The 3 here is the same value as the selection cap checked in setSelectedLabels. Each
            // change from the adapter goes straight to onLabelChange.
            itemAdapter = SquareTagsAdapter(3) { onLabelChange(it) }
            adapter = itemAdapter
        }
    }

    fun setData(list: List<GenreEntity>): CircularLabelPopupWindow {
        itemAdapter?.setNewData(list as MutableList<BaseNode>)
        return this
    }

    fun setSelectedLabels(labels: SparseIntArray): CircularLabelPopupWindow {
        // More than three labels are refused with a toast, and the adapter's current selection
        // stays unchanged.
        if (labels.size() > 3) {
            ToastUtil.show("选择的标签不能多于3个哦")
        } else {
            itemAdapter?.setSelectedLabels(labels)
        }
        return this
    }
}
