/*
 * Works the same as MoreToggleClickListener, with the clicked view's selected state marking the
 * panel as open, but onClick accepts a nullable view.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.jalvetec.qianmo.entity.dynamic.ModelArticleEntity

internal class MoreToggleClickListener2(private val llMore: LinearLayout , private val item: ModelArticleEntity,
                               private val tvTop: TextView): View.OnClickListener {
    override fun onClick(view: View?) {
        // The view is asserted non-null, so a null view throws before any state changes.
        if (view!!.isSelected) {
            view.isSelected = !view.isSelected
            llMore.visibility = View.GONE
        } else {
            llMore.visibility = View.VISIBLE
            view.isSelected = !view.isSelected
            // An is_top of 1 picks the first text and any other value the second, and this happens
            // only on opening.
            if (item.is_top == 1) {
                tvTop.text = "取消置顶"
            } else {
                tvTop.text = "置顶"
            }
        }
    }
}
