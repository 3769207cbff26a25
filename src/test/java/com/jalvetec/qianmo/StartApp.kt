package com.jalvetec.qianmo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/**
 * The start command (see README): runs the app under Robolectric from the launcher intent, against the backend
 * stand-in, prints what the screen shows, then reads commands from standard input:
 * `click <id or shown text>`, `type <id> <text>`, `enter <id>` (the keyboard's action key, e.g. search), `back`, `show`,
 * `quit`. `<name>#<n>` picks the n-th match (from 0); a text clicks its nearest clickable ancestor (a list row, a page);
 * a shown popup or dialog is printed under the screen, is searched first, and `back` closes it. A finished activity
 * hands its result to the one below; a system image picker answers with a small picture.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    private val stack = mutableListOf<ActivityController<out Activity>>()
    private val top get() = stack.last().get()

    @Test
    fun run() {
        val backend = AppHarness.startBackend()
        println("Backend stand-in at ${backend.baseUrl()}")
        AppHarness.grantPermissions()
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        stack.add(start(app.packageManager.resolveActivity(launcher, 0)!!.activityInfo.name, launcher))
        follow()
        show()
        val input = System.`in`.bufferedReader()
        while (stack.isNotEmpty()) {
            print("> ")
            val line = (input.readLine() ?: break).trim()
            val words = line.split(" ", limit = if (line.startsWith("click ")) 2 else 3) // a shown text may hold spaces
            val view = words.getOrNull(1)?.split("#")?.let { AppHarness.find(top, it[0], it.getOrNull(1)?.toIntOrNull() ?: 0) }
            when (words[0]) {
                "click" -> view?.performClick() ?: println("no view ${words.getOrNull(1)}")
                "type" -> (view as? TextView)?.setText(words.getOrElse(2) { "" }) ?: println("no text view ${words.getOrNull(1)}")
                "enter" -> (view as? TextView)?.run { onEditorAction(imeOptions and EditorInfo.IME_MASK_ACTION) } ?: println("no text view ${words.getOrNull(1)}")
                "back" -> if (!AppHarness.backOnWindow()) top.onBackPressed()
                "quit" -> break
            }
            follow()
            if (stack.isNotEmpty()) show()
        }
        backend.shutdown()
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(className: String, intent: Intent): ActivityController<out Activity> =
        Robolectric.buildActivity(Class.forName(className) as Class<Activity>, intent).setup()

    /** Lets requests finish, opens the activities the top one started and drops the finished ones. */
    private fun follow() {
        AppHarness.settle(1500)
        while (stack.isNotEmpty()) {
            val started = shadowOf(top).nextStartedActivity
            if (started?.action == Intent.ACTION_GET_CONTENT) {
                // Nothing here answers a system picker (images): it answers with a small picture, as if one was picked.
                val file = File(top.cacheDir, "picked${System.nanoTime()}.png")
                file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
                shadowOf(top).receiveResult(started, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
                AppHarness.settle(1500)
            } else if (started != null) {
                stack.last().pause().stop()
                stack.add(start(started.component!!.className, started))
                AppHarness.settle(1500)
            } else if (top.isFinishing) {
                val finished = stack.removeAt(stack.lastIndex)
                stack.lastOrNull()?.let { AppHarness.returnResult(finished.get(), it.get()) }
                finished.pause().stop().destroy()
                stack.lastOrNull()?.restart()?.resume()
            } else {
                return
            }
        }
    }

    private fun show() {
        println("== ${top.javaClass.simpleName}")
        AppHarness.toast()?.let { println("(toast) $it") }
        print(top.window.decorView, "")
        AppHarness.windows().forEach {
            println("== popup")
            print(it, "")
        }
    }

    private fun print(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val id = if ((view.id ushr 24) in 1..0x7f) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val label = when {
            view is NumberPicker -> "[picker] ${view.displayedValues?.getOrNull(view.value) ?: view.value}"
            view is EditText -> "[input] ${view.text.ifEmpty { view.hint ?: "" }}"
            view is TextView && view.text.isNotEmpty() -> view.text.toString()
            view.isClickable && id != null -> "[button]"
            else -> null
        }
        if (label != null) println("$indent${id?.let { "#$it " } ?: ""}$label")
        if (view is ViewGroup && view !is NumberPicker) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
    }
}
