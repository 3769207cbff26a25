/*
 * Shows a centred notice that can be closed only through its confirm button, because outside taps
 * and back presses are disabled. onViewCreated caches that button, and setData then starts a
 * countdown on it. If setData is called before the content view exists, the cached button is null
 * and no countdown starts.
 */
package com.jalvetec.qianmo.popup

import android.content.Context
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.jalvetec.qianmo.R

import razerdp.basepopup.BasePopupWindow

class UpdateCertifiedPopupWindow(context: Context) : BasePopupWindow(context) {
    init {
        setPopupGravity(Gravity.CENTER)
        setOutSideDismiss(false)
        setBackPressEnable(false)
    }

    /**
     * Set by onViewCreated and read by setData; stays null until the content view is built.
     */
    private var tvConfirm: TextView? = null

    override fun onCreateContentView(): View = createPopupById(R.layout.popup_update_certified)

    override fun onViewCreated(contentView: View) {
        tvConfirm = contentView.findViewById<TextView>(R.id.tvConfirm)!!

        contentView.findViewById<View>(R.id.tvConfirm)?.setOnClickListener {
            dismiss()
        }
    }

    // Keeps the confirm button disabled for a three-second countdown
    fun setData() {
        tvConfirm?.let { tv ->
            object : CountDownTimer(3000, 1000) {
                override fun onFinish() {
                    tv?.isClickable = true
                    tv.setTextColor(context.resources.getColor(R.color.colorWhite))
                    tv.background = context.resources.getDrawable(R.drawable.bg_ylc1_r23)
                    tv?.text = "我已阅读"
                }

                override fun onTick(millisUntilFinished: Long) {
                    tv?.isClickable = false
                    // Integer division truncates, so 2400 ms left shows 2.
                    tv?.text = "我已阅读( ${millisUntilFinished / 1000} )"
                }


            }.start()
        }
    }
}
