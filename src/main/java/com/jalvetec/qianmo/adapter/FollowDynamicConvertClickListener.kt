/*
 * Toggles a "more" panel on each click. The clicked view's selected flag tracks whether the panel
 * is open: a click on an unselected view shows the LinearLayout held in the Ref and selects the
 * view, and a click on a selected view deselects it and hides the panel.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import android.widget.LinearLayout

import kotlin.jvm.internal.Ref

/**
 * item点击事件
 *
 */

internal class FollowDynamicConvertClickListener(
    private val llMore: Ref.ObjectRef<*>,
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The Ref's element is read and cast at click time, so it must hold a LinearLayout by then
        // or the cast throws.
        if (v.isSelected) {
            v.isSelected = !v.isSelected
            (llMore.element as LinearLayout).visibility = View.GONE
        } else {
            (llMore.element as LinearLayout).visibility = View.VISIBLE
            v.isSelected = !v.isSelected
        }
    }
}
