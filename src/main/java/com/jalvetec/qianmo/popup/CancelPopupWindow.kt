/*
 * Shows a centered confirmation popup that outside taps cannot close, with the same flow as the
 * appeal popup. setData stores an order id and fills the texts. Confirm dismisses the popup and
 * then passes the id to onConfirm, while think-again only dismisses.
 */
package com.jalvetec.qianmo.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.jalvetec.qianmo.R
import razerdp.basepopup.BasePopupWindow

class CancelPopupWindow(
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
        return createPopupById(R.layout.popup_cancel)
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
     * If the content view is not yet created, only orderId is kept and the texts stay unset.
     */
    fun setData(orderId: Int, message: String, confirm: String) {
        this.orderId = orderId
        tvConfirm?.text = confirm
        tvMessage?.text = message
    }
}
