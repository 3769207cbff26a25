/*
 * Inflates the detail-date layout and shows one preformatted date string in its text view.
 */
package com.jalvetec.qianmo.widget.detail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.jalvetec.qianmo.R

class CircularDateUIView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.item_circular_detail_date, this)
    }

    /**
     * This is declared after init so that the layout is already inflated when the lookup runs.
     */
    private val tvDate: TextView = findViewById(R.id.tvServiceDate)

    fun setDate(date: String) {
        tvDate.text = date
    }

}
