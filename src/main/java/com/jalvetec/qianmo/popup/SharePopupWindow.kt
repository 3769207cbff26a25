/*
 * Shows a sharing panel that slides in vertically, with six share targets plus cancel. Each target
 * button passes its fixed index to onItemShare and then dismisses the popup, so the caller maps 0
 * to 5 to channels. Cancel only dismisses and never calls the callback.
 */
package com.jalvetec.qianmo.popup

import android.content.Context
import android.view.View
import android.view.animation.Animation

import com.jalvetec.qianmo.R

import razerdp.basepopup.BasePopupWindow
import razerdp.util.SimpleAnimationUtils

class SharePopupWindow(context: Context, private val onItemShare: (type: Int) -> Unit) :
    BasePopupWindow(context) {
    override fun onCreateContentView(): View = createPopupById(R.layout.popup_share)

    override fun onCreateShowAnimation(): Animation {
        // Enters by translating from fully offset (1) to its resting place (0) over 500 ms; the
        // dismiss animation runs the same move in reverse.
        return SimpleAnimationUtils.getTranslateVerticalAnimation(1F, 0F, 500)
    }

    override fun onCreateDismissAnimation(): Animation {
        return SimpleAnimationUtils.getTranslateVerticalAnimation(0F, 1F, 500)
    }

    override fun onViewCreated(contentView: View) {
        // The callback runs before dismiss, so the caller gets the choice while the popup is still
        // showing.
        findViewById<View>(R.id.tvWeChat).setOnClickListener {
            onItemShare(0)
            dismiss()
        }
        findViewById<View>(R.id.tvCircle).setOnClickListener {
            onItemShare(1)
            dismiss()
        }
        findViewById<View>(R.id.tvQQ).setOnClickListener {
            onItemShare(2)
            dismiss()
        }
        findViewById<View>(R.id.tvZone).setOnClickListener {
            onItemShare(3)
            dismiss()
        }
        findViewById<View>(R.id.tvWeiBo).setOnClickListener {
            onItemShare(4)
            dismiss()
        }
        findViewById<View>(R.id.tvAliPay).setOnClickListener {
            onItemShare(5)
            dismiss()
        }
        findViewById<View>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }

    }

}
