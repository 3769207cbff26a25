/*
 * Shows or hides the LinearLayout held in a Ref.ObjectRef, and uses the clicked view's selected
 * flag to track the state, where selected means shown.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import android.widget.LinearLayout

import kotlin.jvm.internal.Ref

/**
 * The element is read at each click, so it may be set after construction, but it must be a
 * LinearLayout when clicked.
 */
internal class MoreToggleListener(private val llMore: Ref.ObjectRef<*>) : View.OnClickListener {
    override fun onClick(v: View) {
        if (v.isSelected) {
            v.isSelected = !v.isSelected
            (llMore.element as LinearLayout).visibility = View.GONE
        } else {
            (llMore.element as LinearLayout).visibility = View.VISIBLE
            v.isSelected = !v.isSelected
        }
    }

}
