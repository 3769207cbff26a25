/*
 * A bottom-anchored popup that slides up on show and down on dismiss, each over 300 ms. It reports
 * a gender code from one of three options and then closes.
 */
package com.jalvetec.qianmo.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import com.jalvetec.qianmo.R
import razerdp.basepopup.BasePopupWindow

/**
 * 选择性别
 */
class SelectedGenderDialog(  context: Context,val onSelected: (gender: Int) -> Unit) : BasePopupWindow(context) {
    init {
        setPopupGravity(Gravity.BOTTOM)
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_merchant_gender)
    }
    override fun onCreateShowAnimation(width: Int, height: Int): Animation {
        return getTranslateVerticalAnimation(1f, 0f, 300)
    }

    override fun onCreateDismissAnimation(): Animation {
        return getTranslateVerticalAnimation(0f, 1f, 300)
    }
    /**
     * Man reports 1, women 2 and miss 0; onSelected runs before dismiss, and an option missing
     * from the layout is skipped by the safe call.
     */
    override fun onViewCreated(contentView: View) {
        contentView.findViewById<View>(R.id.tvMan)?.setOnClickListener {
            onSelected(1)
            dismiss()
        }
        contentView.findViewById<View>(R.id.tvWomen)?.setOnClickListener {
            onSelected(2)
            dismiss()
        }
        contentView.findViewById<View>(R.id.tvMiss)?.setOnClickListener {
            onSelected(0)
            dismiss()
        }
    }
}
