/*
 * A transparent popup attached to the top side of its anchor that shows a four-column grid of tabs
 * from an adapter the caller supplies. The back key does not close it. Tapping the mask or the
 * vMore view dismisses it.
 */
package com.jalvetec.qianmo.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.widget.decoration.GridItemDecoration
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.CircularLabelTopAdapter
import com.jalvetec.qianmo.adapter.ModelTabAdapter
import razerdp.basepopup.BasePopupWindow

class ModelTypePopupWindow(context: Context) : BasePopupWindow(context) {

    init {
        this.setBackgroundColor(0x00)
        this.setPopupGravity(GravityMode.ALIGN_TO_ANCHOR_SIDE, Gravity.TOP)
        this.setBackPressEnable(false)
        this.setOutSideTouchable(false)
    }


    override fun onCreateContentView(): View? {
        return createPopupById(R.layout.popup_model_type)
    }

    override fun onViewCreated(contentView: View) {
        findViewById<RecyclerView>(R.id.rvLabel).apply {
            layoutManager = GridLayoutManager(context, 4)
            addItemDecoration(GridItemDecoration(0, ScreenUtil.dip(context, 14)))
        }
        findViewById<View>(R.id.mask).setOnClickListener { dismiss() }
        // vMore appears selected for as long as the popup is open, and tapping it closes the
        // popup.
        findViewById<View>(R.id.vMore).apply {
            isSelected = true
            setOnClickListener { dismiss() }
        }

    }

    /**
     * Both overloads set their adapter on the same grid, so whichever is called last replaces the
     * other.
     */
    fun setAdapter(adapter: ModelTabAdapter): ModelTypePopupWindow {
        findViewById<RecyclerView>(R.id.rvLabel).adapter = adapter
        return this
    }

    fun setAdapter(adapter: CircularLabelTopAdapter): ModelTypePopupWindow {
        findViewById<RecyclerView>(R.id.rvLabel).adapter = adapter
        return this
    }
}
