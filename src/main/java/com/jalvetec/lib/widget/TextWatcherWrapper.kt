/*
 * A TextWatcher that passes only afterTextChanged to the onChange lambda; the other two callbacks
 * do nothing, and the class is open so they can be overridden.
 */
package com.jalvetec.lib.widget

import android.text.Editable
import android.text.TextWatcher

open class TextWatcherWrapper(val onChange: (Editable?) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        onChange(s)
    }
}
