/*
 * Limits an EditText to numeric input of at most CODE_LENGTH characters and reports changes to one
 * listener. The watcher added in init runs after every edit and passes the whole text to
 * onTextChange. It then calls onComplete whenever the length equals CODE_LENGTH. setEmpty clears
 * the field, which runs the watcher too, so onTextChange also receives the empty string.
 */
package com.jalvetec.qianmo.custom

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatEditText

/**
 * 验证码输入框: a plain EditText for a fixed number of digits. Every change is reported through
 * onTextChange; once all digits are entered onComplete receives the whole code.
 */
class VerificationCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    interface OnCodeFinishListener {
        fun onTextChange(view: View?, content: String?)

        fun onComplete(view: View?, content: String?)
    }

    /**
     * Holds only one listener; a later call replaces it, and null stops all callbacks.
     */
    private var listener: OnCodeFinishListener? = null

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        // The length filter stops input at CODE_LENGTH, so content can reach that length but never
        // exceed it.
        filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val content = s?.toString() ?: ""
                listener?.onTextChange(this@VerificationCodeView, content)
                // Any edit that leaves the field full calls onComplete again, not only the first
                // one, for example setText with another six-digit code.
                if (content.length == CODE_LENGTH) {
                    listener?.onComplete(this@VerificationCodeView, content)
                }
            }
        })
    }

    fun setOnCodeFinishListener(listener: OnCodeFinishListener?) {
        this.listener = listener
    }

    /**
     * 清空已输入的验证码
     */
    fun setEmpty() {
        setText("")
    }

    companion object {
        const val CODE_LENGTH = 6
    }
}
