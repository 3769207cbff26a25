/*
 * A centered confirmation dialog for an order status change. setData picks the message and stores
 * the status and orderId, and the confirm button returns both through onConfirm. Tapping outside
 * does not close it; the other button only dismisses it.
 */
package com.jalvetec.qianmo.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.jalvetec.lib.utils.ToastUtil
import com.jalvetec.qianmo.R
import razerdp.basepopup.BasePopupWindow

class OrderStatusPopupWindow(
        context: Context,
        val onConfirm: (status: Int, orderId: Int) -> Unit
) : BasePopupWindow(context) {

    private var tvMessage: TextView? = null
    private var status: Int = 0
    /**
     * Both stay 0 until setData runs, and onConfirm receives those zeros if confirm is tapped
     * earlier.
     */
    private var orderId: Int = 0

    init {
        this.popupGravity = Gravity.CENTER
        isOutSideDismiss = false
    }


    override fun onCreateContentView(): View? {
        return createPopupById(R.layout.popup_order_status)
    }

    override fun onViewCreated(contentView: View) {
        tvMessage = contentView.findViewById<TextView>(R.id.tvMessage)!!
        contentView.findViewById<View>(R.id.tvThinkAgain)?.setOnClickListener {
            dismiss()
        }
        contentView.findViewById<View>(R.id.tvConfirm)?.setOnClickListener {
            // Dismisses first, then calls back with the values stored by the latest setData.
            dismiss()
            onConfirm(status, orderId)
        }

    }

    fun setData(status: Int, orderId: Int) {
        ToastUtil.show(status.toString())
        // Only statuses 1, 2, 4 and 6 have a message, and any other value leaves the earlier text
        // in place. Before onViewCreated, tvMessage is null and no text is set, but status and
        // orderId are still stored.
        when (status) {
            1 -> {
                tvMessage?.text = context.getString(R.string.confirm_paid)
            }
            2 -> {
                tvMessage?.text = context.getString(R.string.confirm_order_taking)
            }
            4 -> {
                tvMessage?.text = context.getString(R.string.confirm_completion) + "?"
            }
            6 -> {
                tvMessage?.text = context.getString(R.string.confirm_completed_tips)
            }
        }
        this.status = status
        this.orderId = orderId
    }
}
