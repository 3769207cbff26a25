/*
 * Inflates the detail layout and wires its RecyclerView to a CircularDetailAdapter with a vertical
 * LinearLayoutManager. Callers replace the rows through setDate, and can also set the title.
 */
package com.jalvetec.qianmo.widget.detail

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.CircularDetailAdapter

class CircularDetailUIView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val itemAdapter = CircularDetailAdapter()

    init {
        val rootView = inflate(context, R.layout.item_circular_detail_detail, this)
        findViewById<RecyclerView>(R.id.rvInfo)
            .apply {
                layoutManager = LinearLayoutManager(context)
                adapter = itemAdapter
            }
        val tvTitle = rootView.findViewById<TextView>(R.id.tvTitle)
    }

    /**
     * Replaces only the rows; the title keeps whatever the layout or an earlier call set.
     */
    fun setDate(list: MutableList<CircularDetailChildUIEntity>) {
        itemAdapter.setNewData(list)
    }

    /**
     * Passing a null title leaves the header text empty.
     */
    fun setDate(list: MutableList<CircularDetailChildUIEntity>, title: String?) {
        itemAdapter.setNewData(list)
        findViewById<TextView>(R.id.tvTitle).text = title
    }


}
