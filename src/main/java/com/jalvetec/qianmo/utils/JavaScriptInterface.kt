/*
 * Declares a callback that WebView JavaScript can call to open an image by source.
 */
package com.jalvetec.qianmo.utils

import android.webkit.JavascriptInterface

interface JavaScriptInterface {

    @JavascriptInterface
    fun openImage(src: String)
}
