/*
 * Wraps one vertical RecyclerView in a FrameLayout and fills it with ModelListEntity rows through
 * a CircularModelsAdapter that is created with the view and never replaced. Callers pass a list to
 * setData, which hands the adapter a mutable copy of it.
 */
package com.jalvetec.qianmo.widget.detail

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvetec.qianmo.adapter.CircularModelsAdapter
import com.jalvetec.qianmo.entity.circular.ModelListEntity

class CircularModelsUIView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val modelAdapter: CircularModelsAdapter = CircularModelsAdapter()

    init {
        val recyclerView = RecyclerView(context)
        recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        // Nested scrolling is off, so the list does not start nested scrolls of its own inside a
        // scrolling parent.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = modelAdapter

        addView(recyclerView)
    }

    fun setData(list: List<ModelListEntity>) {
        // toMutableList builds a new list, so later changes to the caller's list do not reach the
        // adapter.
        modelAdapter.setNewData(list.toMutableList())
    }

}
