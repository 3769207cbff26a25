package com.jalvetec.qianmo.widget.rich

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import org.json.JSONObject

/**
 * Rich-text editor: a WebView showing one contenteditable block. Commands run as JavaScript on
 * that block, and the page reports its HTML back after every change.
 */
@SuppressLint("SetJavaScriptEnabled")
class RichEditor @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : WebView(context, attrs) {

    /**
     * The editor's current HTML, updated from the page on every input.
     */
    @Volatile
    var html: String = ""
        private set

    /**
     * Scripts run before the page has loaded wait here and run once it has.
     */
    private val pending = mutableListOf<String>()
    /**
     * Read and written on the main thread only; exec must be called there too, as
     * evaluateJavascript requires.
     */
    private var ready = false

    init {
        settings.javaScriptEnabled = true
        addJavascriptInterface(object {
            @JavascriptInterface
            fun onChange(content: String?) {
                // JavascriptInterface methods run on a WebView background thread, hence html is
                // @Volatile. A null content becomes an empty string.
                html = content ?: ""
            }
        }, "RichEditorBridge")
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                ready = true
                // Queued scripts run in the order they were added.
                pending.forEach { evaluateJavascript(it, null) }
                pending.clear()
            }
        }
        loadDataWithBaseURL(null, PAGE, "text/html", "utf-8", null)
    }

    private fun exec(script: String) {
        if (ready) evaluateJavascript(script, null) else pending.add(script)
    }

    /**
     * Runs document.execCommand on the editor, then reports the new HTML.
     */
    private fun command(name: String, value: String? = null) {
        // JSONObject.quote turns the value into a JavaScript string literal, so quotes or line
        // breaks in it cannot end the script early.
        exec("run(${JSONObject.quote(name)}, ${if (value == null) "null" else JSONObject.quote(value)})")
    }

    /**
     * The pixel value goes into the CSS as it is.
     */
    fun setEditorHeight(px: Int) = exec("editor.style.minHeight = '${px}px'")

    fun setEditorFontSize(px: Int) = exec("editor.style.fontSize = '${px}px'")

    /**
     * Only the RGB part is used and alpha is dropped. Example: 0xFF336699 becomes #336699.
     */
    fun setEditorFontColor(color: Int) =
        exec("editor.style.color = '${String.format("#%06X", color and 0xFFFFFF)}'")

    fun setPlaceholder(placeholder: String) =
        exec("editor.setAttribute('placeholder', ${JSONObject.quote(placeholder)})")

    fun undo() = command("undo")

    fun setBold() = command("bold")

    fun setUnderline() = command("underline")

    /**
     * Inserts an image at the caret, or at the end when the editor has no caret.
     */
    fun insertImage(url: String?, alt: String?) {
        // A null url or alt becomes an empty string.
        exec("insertImage(${JSONObject.quote(url ?: "")}, ${JSONObject.quote(alt ?: "")})")
    }

    companion object {
        private const val PAGE = """<!DOCTYPE html><html><head>
<meta name="viewport" content="width=device-width, initial-scale=1">
<style>
body { margin: 0; }
#editor { padding: 10px; outline: none; word-wrap: break-word; }
#editor img { max-width: 100%; }
#editor:empty:before { content: attr(placeholder); color: #a8a8a8; }
</style></head><body>
<div id="editor" contenteditable="true"></div>
<script>
var editor = document.getElementById('editor');
function report() { RichEditorBridge.onChange(editor.innerHTML); }
function run(name, value) { editor.focus(); document.execCommand(name, false, value); report(); }
function insertImage(url, alt) {
  var img = document.createElement('img');
  img.src = url; img.alt = alt;
  var sel = window.getSelection();
  if (sel.rangeCount > 0 && editor.contains(sel.getRangeAt(0).startContainer)) {
    var range = sel.getRangeAt(0);
    range.deleteContents(); range.insertNode(img);
    range.setStartAfter(img); range.collapse(true);
    sel.removeAllRanges(); sel.addRange(range);
  } else {
    editor.appendChild(img);
  }
  report();
}
editor.addEventListener('input', report);
</script></body></html>"""
    }
}
