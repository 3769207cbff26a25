package com.jalvetec.lib.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.jalvetec.lib.base.BaseApplication

/**
 * Reuses a single Toast, so a new message replaces the shown text instead of queueing another
 * toast.
 */
object ToastUtil {

    private val handler = Handler(Looper.getMainLooper())

    private var toast: Toast? = null

    fun show(content: String) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post { show(content) }
            return
        }
        if (toast == null) {
            toast = Toast.makeText(BaseApplication.INSTANCE, content, Toast.LENGTH_SHORT)
        } else {
            toast?.setText(content)
            toast?.setDuration(Toast.LENGTH_SHORT)
        }
        showToast()
    }

    /**
     * Toast.show must run on a looper thread; show has already moved calls from other threads to
     * the main looper.
     */
    private fun showToast() {
        toast?.show()
    }
}
