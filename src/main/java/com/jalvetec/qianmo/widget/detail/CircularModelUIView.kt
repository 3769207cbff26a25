/*
 * Wraps a vertical RecyclerView, created in code and bound to a CircularModelAdapter. setData
 * swaps in a new list of ModelListEntity rows.
 */
package com.jalvetec.qianmo.widget.detail

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalvetec.qianmo.adapter.CircularModelAdapter
import com.jalvetec.qianmo.entity.circular.ModelListEntity

class CircularModelUIView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    val modelAdapter = CircularModelAdapter()

    init {
        // Nested scrolling is off, so the list does not take part in a parent's nested scroll.
        // Over-scroll effects are never drawn.
        val view = RecyclerView(context).apply {
            overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context)
            adapter = modelAdapter
        }

        addView(view)

    }

    fun setData(list: MutableList<ModelListEntity>) {
        modelAdapter.setNewData(list)
    }
}
