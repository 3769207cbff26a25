/*
 * Shows a centered confirmation popup that outside taps cannot close. setData stores an order id
 * and fills the message and confirm texts. Pressing confirm dismisses the popup before handing
 * that id to onConfirm, while think-again only dismisses. countdown is a separate helper that
 * disables a TextView and shows a per-second countdown on it.
 */
package com.jalvetec.qianmo.popup

import android.content.Context
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.jalvetec.qianmo.R
import razerdp.basepopup.BasePopupWindow

class AppealPopupWindow(
    context: Context,
    val onConfirm: (Int) -> Unit
) : BasePopupWindow(context) {

    private var tvMessage: TextView? = null
    private var tvConfirm: TextView? = null
    private var orderId = 0

    init {
        popupGravity = Gravity.CENTER
        setOutSideDismiss(false)
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_appeal)
    }

    override fun onViewCreated(contentView: View) {
        tvMessage = contentView.findViewById<TextView>(R.id.tvMessage)!!
        tvConfirm = contentView.findViewById<TextView>(R.id.tvConfirm)!!
        contentView.findViewById<View>(R.id.tvThinkAgain)?.setOnClickListener {
            dismiss()
        }
        contentView.findViewById<View>(R.id.tvConfirm)?.setOnClickListener {
            dismiss()
            onConfirm(orderId)
        }
    }

    /**
     * The text views exist only once onViewCreated has run. Before that, the id is still stored,
     * but the safe calls skip setting the texts.
     */
    fun setData(orderId: Int, message: String, confirm: String) {
        this.orderId = orderId
        tvConfirm?.text = confirm
        tvMessage?.text = message
    }

    fun countdown(textView: TextView, second: Long){
        // 发送倒计时（秒）
        val originalText = textView.text
        textView.isEnabled = false
        // Ticks every 1000 ms over the given span and shows the whole seconds left on each tick.
        // For example, second = 5 runs for 5000 ms. onFinish then restores the saved text and
        // enables the view again.
        val countDownTimer = object : CountDownTimer(second * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                textView.text = (millisUntilFinished / 1000).toString() + "秒后重新发送"
            }

            override fun onFinish() {
                textView.text = originalText
                textView.isEnabled = true
            }
        }
        countDownTimer.start()
        // Ties the timer to the view's attachment. Detaching cancels the timer and removes the
        // listener. If the view is not attached at this point, the timer is cancelled right away.
        if (ViewCompat.isAttachedToWindow(textView)) {
            textView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                }

                override fun onViewDetachedFromWindow(v: View) {
                    textView.removeOnAttachStateChangeListener(this)
                    countDownTimer.cancel()
                }
            })
        } else {
            countDownTimer.cancel()
        }
    }
}
