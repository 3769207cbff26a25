/*
 * Shows a notice whose text states the given amount twice in red, with confirm and cancel buttons.
 * Tapping outside does not dismiss it, but the back key does. Builder stores a confirm listener
 * and attaches it when it constructs the popup. The confirm button passes the popup itself to that
 * listener and does not dismiss it, while cancel just dismisses. setData writes text only once
 * onViewCreated has found tvContent.
 */
package com.jalvetec.qianmo.popup

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jalvetec.qianmo.R
import razerdp.basepopup.BasePopupWindow

/**
 * 秒抢提示
 */
class QuickBasePopupWindow(context: Context) : BasePopupWindow(context) {
    init {
        setOutSideDismiss(false)
        setBackPressEnable(true)
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_quick)
    }


    private var tvContent: TextView? = null

    override fun onViewCreated(contentView: View) {
        // The id comes from the uikit R class, not from this app's R.
        tvContent = findViewById(com.netease.nim.uikit.R.id.tvContent)
        findViewById<View>(R.id.tvCancel).setOnClickListener { dismiss() }
    }

    fun setOnConfirmClickListener(listener: OnConfirmClickListener?) {
        // Each call replaces the click listener; with a null listener the confirm button does
        // nothing.
        findViewById<View>(R.id.tvConfirmOrder).setOnClickListener {
            listener?.onConfirm(this)
        }
    }

    fun setData(money: String) {
        if (tvContent != null) {
            val builder = SpannableStringBuilder()
            builder.append("抢单者必须满足钱包模币余额大于")
            // Kotlin evaluates arguments left to right, so the start is read before the let block
            // appends money and returns the new length. The span therefore covers exactly the
            // amount: with a 15-character prefix and money "50" it spans 15 to 17.
            builder.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.red_e1)),
                builder.length,
                builder.length.let { builder.append(money); builder.length },
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            builder.append("个模币。 \n\n抢单成功视为协议生效，如无故自行取消订单，造成对下单人的损失，平台将扣除")
            // Same technique for the second appearance of the amount.
            builder.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.red_e1)),
                builder.length,
                builder.length.let { builder.append(money); builder.length },
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            builder.append("个模币，作为对下单人的补偿")
            // The builder is copied into an immutable SpannedString before it is shown.
            tvContent!!.text = builder.let { SpannedString(it) }
        }
    }

    class Builder {
        var confirmListener: OnConfirmClickListener? = null
        fun setConfirmClickListener(listener: OnConfirmClickListener): Builder {
            this.confirmListener = listener
            return this
        }

        /**
         * Attaches whatever listener was stored, so if setConfirmClickListener was never called,
         * confirm does nothing.
         */
        fun builder(context: Context): QuickBasePopupWindow {
            return QuickBasePopupWindow(context).apply {
                setOnConfirmClickListener(confirmListener)
            }
        }
    }

    interface OnConfirmClickListener {
        fun onConfirm(popup: QuickBasePopupWindow)
    }
}
