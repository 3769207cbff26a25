/*
 * Shows an app-update prompt that slides in vertically over 300 ms and ignores outside taps and
 * back presses. setData stores the download url, and setForce can mark the update mandatory.
 * Confirm hands both values to onUpdate without dismissing, so closing is left to the caller.
 */
package com.jalvetec.qianmo.popup

import android.content.Context
import android.view.View
import android.view.animation.Animation

import com.jalvetec.qianmo.R

import razerdp.basepopup.BasePopupWindow

class UpdatePopupWindow(context: Context, val onUpdate: (String?, Boolean) -> Unit, ) :
    BasePopupWindow(context) {

    /**
     * Both keep their defaults (null and false) unless setData or setForce runs before confirm is
     * tapped.
     */
    private var url: String? = null
    private var force = false

    init {
        setOutSideDismiss(false)
        setBackPressEnable(false)
    }

    override fun onCreateContentView(): View = createPopupById(R.layout.popup_update)

    override fun onCreateShowAnimation(): Animation {
        return getTranslateVerticalAnimation(1F, 0F, 300)
    }

    override fun onCreateDismissAnimation(): Animation {
        return getTranslateVerticalAnimation(0F, 1F, 300)
    }

    override fun onViewCreated(contentView: View) {
        contentView.findViewById<View>(R.id.bt_cancel).setOnClickListener {
            dismiss()
        }
        contentView.findViewById<View>(R.id.bt_confirm).setOnClickListener {
            onUpdate(url, force)
        }


    }

    fun setData(url: String) {
        this.url = url

    }

    // A mandatory update hides the cancel button
    fun setForce(enforce: Int) {
        // Only 1 counts as forced; any other value leaves force and the cancel button unchanged.
        if (enforce == 1) {
            force = true
            val view: View = findViewById(R.id.bt_cancel)
            view.setVisibility(View.GONE)
        }
    }


}
