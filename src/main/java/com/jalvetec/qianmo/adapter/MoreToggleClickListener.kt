/*
 * Toggles a more-actions panel on each click, using the clicked view's selected state as the open
 * flag. When the panel opens, tvTop is labelled according to the article's is_top value.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.jalvetec.qianmo.entity.dynamic.ModelArticleEntity

internal class MoreToggleClickListener(private val llMore: LinearLayout ,private val item: ModelArticleEntity,
                               private val tvTop: TextView ): View.OnClickListener {
    override fun onClick(view: View) {
        if (view.isSelected) {
            view.isSelected = !view.isSelected
            llMore.visibility = View.GONE
        } else {
            llMore.visibility = View.VISIBLE
            view.isSelected = !view.isSelected
            // An is_top of 1 picks the first text and any other value picks the second; the text
            // is set only when the panel opens.
            if (item.is_top == 1) {
                tvTop.text = "取消置顶"
            } else {
                tvTop.text = "置顶"
            }
        }
    }

}
