/*
 * A bottom popup that slides in and out over 500 ms and shows a four-column grid of integer
 * options. setData pushes the list into the adapter created in onViewCreated, so it does nothing
 * while that adapter is still null. Cancel dismisses the popup. Confirm passes the chosen value to
 * the callback and leaves the popup open.
 */
package com.jalvetec.lib.popup

import android.content.Context
import android.view.View
import android.view.animation.Animation
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvetec.lib.R
import com.jalvetec.lib.adapter.ModelEnvelopeAdapter
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.widget.decoration.GridItemDecoration
import razerdp.basepopup.BasePopupWindow
import razerdp.util.SimpleAnimationUtils

class ModelEnvelopePopupWindow(context: Context, private val confirm: (position: Int) -> Unit) :
    BasePopupWindow(context) {

    private var itemAdapter: ModelEnvelopeAdapter? = null

    override fun onCreateShowAnimation(): Animation {
        return SimpleAnimationUtils.getTranslateVerticalAnimation(1f, 0f, 500)
    }

    override fun onCreateDismissAnimation(): Animation {
        return SimpleAnimationUtils.getTranslateVerticalAnimation(0f, 1f, 500)
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_model_envelope)
    }

    override fun onViewCreated(contentView: View) {
        findViewById<RecyclerView>(R.id.rvItem).apply {
            layoutManager = GridLayoutManager(context, 4)
            this@ModelEnvelopePopupWindow.itemAdapter = ModelEnvelopeAdapter()
            addItemDecoration(GridItemDecoration(0, ScreenUtil.dip(context, 10)))
            adapter = itemAdapter
        }

        findViewById<View>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }

        findViewById<View>(R.id.tvConfirm).setOnClickListener {
            // A negative selection falls back to the first item, and an index past the list or a
            // missing adapter yields 0. For example, selectedPosition -1 with data [10, 20]
            // confirms 10.
            confirm(itemAdapter?.data?.getOrNull((itemAdapter?.selectedPosition ?: 0).coerceAtLeast(0)) ?: 0)
        }
    }

    fun setData(list: List<Int>): ModelEnvelopePopupWindow {
        itemAdapter?.setNewData(list.toMutableList())
        return this
    }
}
