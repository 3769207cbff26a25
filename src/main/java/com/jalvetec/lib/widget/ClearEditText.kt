/*
 * An EditText that shows a delete icon in its end drawable slot and clears the text when a touch
 * is released over that icon. Focus changes and text changes both recompute whether the icon
 * shows. setDeleteIconVisible keeps the showDeleteIcon flag in step with the drawable it sets, and
 * onTouchEvent reads that flag before testing the hit area.
 */
package com.jalvetec.lib.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

class ClearEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = androidx.appcompat.R.attr.editTextStyle
) :
    AppCompatEditText(context, attrs, defStyle), View.OnFocusChangeListener, TextWatcher {

    private var showDeleteIcon: Boolean = false
    private val deleteIcon: Drawable

    init {
        // setCompoundDrawables needs bounds already set to draw anything, so they are taken from
        // the icon's intrinsic size; the !! throws if the resource cannot be loaded.
        deleteIcon = ContextCompat.getDrawable(context, com.jalvetec.lib.R.drawable.cet_delete)!!.apply {
            setBounds(0, 0, this.intrinsicWidth, intrinsicHeight)
        }
        setDeleteIconVisible(false)
        onFocusChangeListener = this
        addTextChangedListener(this)
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        setDeleteIconVisible(hasFocus && !TextUtils.isEmpty(text))
    }

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        lengthBefore: Int,
        lengthAfter: Int
    ) {
        setDeleteIconVisible(!TextUtils.isEmpty(s))
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            if (showDeleteIcon && it.action == MotionEvent.ACTION_UP) {
                // The hit area is measured from the left edge and spans the icon's width ending at
                // the end padding; with width 300, paddingEnd 10 and an icon 40 wide, x must lie
                // strictly between 250 and 290.
                val hotSpot = it.x > width - paddingEnd - deleteIcon.intrinsicWidth && it.x < width - paddingEnd
                if (hotSpot) {
                    text = null
                }
            }
        }
        return super.onTouchEvent(event)
    }

    private fun setDeleteIconVisible(visible: Boolean) {
        val end = if (visible) deleteIcon else null
        // Only the end slot changes; the start, top and bottom drawables are kept, falling back to
        // their relative versions when the absolute ones are null.
        setCompoundDrawables(
            compoundDrawables[0] ?: compoundDrawablesRelative[0],
            compoundDrawables[1] ?: compoundDrawablesRelative[1],
            end,
            compoundDrawables[3] ?: compoundDrawablesRelative[3]
        )
        showDeleteIcon = visible
    }

    /**
     * count is the number of back-and-forth cycles of the 10-pixel horizontal shift within 500 ms.
     */
    fun shake(count: Float) {
        val translateAnimation = TranslateAnimation(0F, 10F, 0F, 0F).apply {
            interpolator = CycleInterpolator(count)
            duration = 500
        }
        startAnimation(translateAnimation)
    }
}
