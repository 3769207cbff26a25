package com.jalvetec.qianmo

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.jalvetec.lib.http.HttpServiceFactory
import com.jalvetec.qianmo.widget.rich.RichEditor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The start command (see README): runs the app under Robolectric from the launcher intent, against the backend
 * stand-in, prints what the screen shows, then reads commands from standard input:
 * `click <id or shown text, spaces allowed>`, `type <id> <text>`, `enter <id>` (the keyboard's action key),
 * `swipe <pager id> [back]`, `back`, `show`, `quit`. `<name>#<n>` picks the n-th match (from 0); a text clicks its
 * nearest clickable ancestor (a list row, a page); a shown popup or dialog is printed under the screen, is searched
 * first, and `back` closes it. A finished activity hands its result to the one below; the content picker is answered
 * with new files; a link that opens outside the app is printed; every message is printed as `(toast) ...`. A screen
 * started with CLEAR_TOP (the app's singleTop()) while one of its class is open brings that one back, as Android does.
 * The screen is tall (2400dp) so long pages show whole.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2400dp")
class StartApp {

    private val stack = mutableListOf<ActivityController<out Activity>>()
    /**
     * Throws when the stack is empty, so it is read only while screens remain.
     */
    private val top get() = stack.last().get()
    /**
     * Intents started but not yet opened, oldest first.
     */
    private val pending = ArrayDeque<Intent>()
    private var toastsShown = 0

    @Test
    fun run() {
        val backend = AppHarness.startBackend()
        println("Backend stand-in at ${backend.baseUrl()}")
        AppHarness.grantPermissions()
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // The activity that answers the launcher intent, as a tap on the app icon would open.
        stack.add(start(app.packageManager.resolveActivity(launcher, 0)!!.activityInfo.name, launcher))
        follow()
        show()
        val input = System.`in`.bufferedReader()
        while (stack.isNotEmpty()) {
            print("> ")
            // End of input ends the session like quit.
            val line = (input.readLine() ?: break).trim()
            val words = line.split(" ", limit = 3)
            // A clicked text may hold spaces ("+ 添加"): click takes the rest of the line.
            val name = if (words[0] == "click") line.substringAfter(" ", "") else words.getOrNull(1)
            // A missing or non-numeric #n picks the first match.
            val view = name?.split("#")?.let { AppHarness.find(top, it[0], it.getOrNull(1)?.toIntOrNull() ?: 0) }
            // Unknown commands and "show" do nothing here. The screen is printed again after
            // follow.
            when (words[0]) {
                // A view found by id that is not clickable itself (an image in a grid) is tapped through its row.
                "click" -> view?.let { generateSequence(it) { v -> v.parent as? View }.firstOrNull { v -> v.isClickable } ?: it }
                    ?.performClick() ?: println("no view $name")
                "type" -> (view as? TextView)?.setText(words.getOrElse(2) { "" })
                    ?: (view as? RichEditor)?.let { typeInEditor(it, words.getOrElse(2) { "" }) } ?: println("no text view $name")
                "swipe" -> (view as? ViewPager2)?.let { it.currentItem += if (words.getOrNull(2) == "back") -1 else 1 } ?: println("no pager $name")
                "enter" -> (view as? TextView)?.run { onEditorAction(imeOptions and EditorInfo.IME_MASK_ACTION) } ?: println("no text view $name")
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

    /** Runs the main looper for 1.5 s, then on until the app's requests in flight have answered (at most 15 s more). */
    private fun settle() {
        AppHarness.settle(1500)
        val end = System.currentTimeMillis() + 15_000
        var quiet = 0
        // Ten quiet rounds in a row, about 200 ms, without a running call on the app's client end
        // the wait.
        while (quiet < 10 && System.currentTimeMillis() < end) {
            // Any running call resets the count to 0.
            quiet = if (HttpServiceFactory.client.dispatcher.runningCallsCount() == 0) quiet + 1 else 0
            AppHarness.settle(20)
        }
    }

    /** Lets requests finish, opens the activities the top one started and drops the finished ones. */
    private fun follow() {
        settle()
        while (stack.isNotEmpty()) {
            // Activities started together come out newest first: open them in the order they were started.
            pending.addAll(generateSequence { shadowOf(top).nextStartedActivity }.toList().asReversed())
            // One intent is handled per round. The settle after it may start more, which queue
            // behind.
            val started = pending.removeFirstOrNull()
            if (started?.action == Intent.ACTION_GET_CONTENT) {
                // The content picker (Matisse): answered with a new file of the asked kind, as if one was picked.
                val picked = List(if (started.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)) 2 else 1) {
                    val file = File(top.cacheDir, "picked${System.nanoTime()}." + if (started.type == "video/*") "mp4" else "png")
                    // The bytes 0 to 63 make a non-empty file, not a decodable picture or video.
                    file.writeBytes(ByteArray(64) { it.toByte() })
                    println("(picked) ${file.path}")
                    Uri.fromFile(file)
                }
                val data = Intent().setData(picked[0])
                // With two picks, data still holds the first, and ClipData lists both for
                // multi-select readers.
                if (picked.size > 1) data.clipData = ClipData.newRawUri("", picked[0]).apply { addItem(ClipData.Item(picked[1])) }
                shadowOf(top).receiveResult(started, Activity.RESULT_OK, data)
                settle()
            } else if (started != null && started.component == null) {
                println("(opens outside the app) ${started.action} ${started.data}")
            } else if (started != null) {
                // The covered activity goes through pause and stop as on a device.
                stack.last().pause().stop()
                // CLEAR_TOP: the screens above an open one of that class close; it gets the intent, or is made anew.
                val open = if (started.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP == 0) -1
                    else stack.indexOfLast { !it.get().isFinishing && it.get().javaClass.name == started.component!!.className }
                // Every screen above the open one is destroyed first.
                if (open >= 0) while (stack.lastIndex > open) stack.removeAt(stack.lastIndex).destroy()
                // With SINGLE_TOP the kept instance gets onNewIntent and comes back. Without it, a
                // new one is created and the old one destroyed. removeAt(open) still points at it,
                // because the new one is added at the end.
                if (open >= 0 && started.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0) stack.last().newIntent(started).restart().resume()
                else stack.add(start(started.component!!.className, started).also { if (open >= 0) stack.removeAt(open).destroy() })
                settle()
            } else if (top.isFinishing) {
                val finished = stack.removeAt(stack.lastIndex)
                // The result is handed over before the finished activity is destroyed.
                stack.lastOrNull()?.let { AppHarness.returnResult(finished.get(), it.get()) }
                finished.pause().stop().destroy()
                // The activity now on top restarts and resumes, as on return from another screen.
                stack.lastOrNull()?.restart()?.resume()
                settle()
            } else {
                // Nothing was started and the top is not finishing, so the screen is stable.
                return
            }
        }
    }

    /** The rich editor is a page; no page script runs here, so the typed text is handed to its bridge as the page would. */
    private fun typeInEditor(editor: RichEditor, text: String) {
        val page = shadowOf(editor).getJavascriptInterface("RichEditorBridge")
        // The text goes in as one HTML paragraph; "hi" becomes <p>hi</p>.
        page.javaClass.getMethod("onChange", String::class.java).apply { isAccessible = true }.invoke(page, "<p>$text</p>")
    }

    private fun show() {
        println("== ${top.javaClass.simpleName}")
        // each toast shown since the last screen is printed under this one (the app reuses one Toast for its messages)
        if (ShadowToast.shownToastCount() > toastsShown) println("(toast) ${AppHarness.toast()}")
        toastsShown = ShadowToast.shownToastCount()
        print(top.window.decorView, "")
        AppHarness.windows().forEach {
            println("== popup")
            print(it, "")
        }
    }

    private fun print(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        // Only ids with top byte 1 to 0x7f are resource ids worth a lookup; generated ids have top
        // byte 0. A lookup that throws gives no id.
        val id = if ((view.id ushr 24) in 1..0x7f) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val label = when {
            // The picker's label for the current value, or the bare number when it has no labels.
            view is NumberPicker -> "[picker] ${view.displayedValues?.getOrNull(view.value) ?: view.value}"
            view is EditText -> "[input] ${view.text.ifEmpty { view.hint ?: "" }}"
            view is TextView && view.text.ifEmpty { view.hint ?: "" }.isNotEmpty() -> view.text.ifEmpty { view.hint }.toString()
            view.isClickable && id != null -> "[button]"
            else -> null
        }
        if (label != null) println("$indent${id?.let { "#$it " } ?: ""}$label")
        // A NumberPicker's children are not printed; its label already shows the value.
        if (view is ViewGroup && view !is NumberPicker) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
    }
}
