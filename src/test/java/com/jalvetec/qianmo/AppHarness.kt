package com.jalvetec.qianmo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.google.gson.Gson
import com.jalvetec.lib.entity.UserInfo
import com.jalvetec.lib.utils.manager.AccountManager
import com.jalvetec.qianmo.utils.UploadUtils
import com.jalvetec.qianmo.utils.saveUserInfo
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import standin.backend.StubBackend
import java.io.File
import java.time.Duration
import java.util.Base64

/** Shared by the tests and the start command: the backend stand-in, the app pointed at it, and screen helpers. */
object AppHarness {

    private val launched = mutableListOf<ActivityController<out Activity>>()

    /** Starts a fresh backend stand-in and points the app's base URLs at it; upload tokens of an earlier one are dropped. */
    fun startBackend(): StubBackend = StubBackend.start().also {
        // Both base URLs point at the new server, so API calls and uploads reach it.
        System.setProperty("api.base.url", it.baseUrl())
        System.setProperty("upload.base.url", it.baseUrl())
        (UploadUtils::class.java.getDeclaredField("tokenMap").apply { isAccessible = true }.get(UploadUtils) as MutableMap<*, *>).clear()
    }

    /** The permissions LoginActivity asks for before it opens the main screen, as if the user allowed them. */
    fun grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // idleFor moves the looper clock on 20 ms, so delayed posts run too. The real sleep
            // lets network threads deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            // After the deadline, the check throws "timed out" instead of looping forever.
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** Lets pending requests and delayed posts finish: runs the main looper, its clock going on, for a while. */
    fun settle(millis: Long = 600) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            // The looper clock runs in 20 ms steps alongside the real clock, so a 600 ms settle is
            // about 30 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /** Ends a test: destroys the activities it launched (their RxBus subscriptions end with them), stops the backend. */
    fun tearDown(backend: StubBackend) {
        // Closed newest first, the reverse of launch order. A close that throws does not stop the
        // rest.
        launched.asReversed().forEach { runCatching { it.close() } }
        launched.clear()
        backend.shutdown()
    }

    /** The list's last page has answered (the load-more after the first page), so a tap or a refresh does not race it. */
    fun allLoaded(list: RecyclerView?) = (list?.adapter as? BaseQuickAdapter<*, *>)?.loadMoreModule?.loadMoreStatus == LoadMoreStatus.End

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Logs in on the server as the app would and stores the session like LoginViewModel does. */
    fun loginAs(backend: StubBackend, mobile: String, password: String = "abc12345"): UserInfo {
        val body = FormBody.Builder().add("login_type", "1").add("mobile", mobile).add("password", password).build()
        val answer = OkHttpClient().newCall(Request.Builder().url(backend.baseUrl() + "user/login").post(body).build())
            .execute().use { it.body!!.string() }
        val user = Gson().fromJson(JSONObject(answer).getJSONObject("data").toString(), UserInfo::class.java)
        // A missing token or id is stored as "" or 0, the same values clearUserInfo leaves.
        AccountManager.saveToken(user.token ?: "")
        AccountManager.saveUserId(user.id ?: 0)
        AccountManager.saveUserInfo(user)
        return user
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(type, intent).setup().also { launched.add(it) }

    /** The activity the given one started last, created and shown. */
    fun <T : Activity> next(from: Activity, type: Class<T>): ActivityController<T> {
        val started = shadowOf(from).nextStartedActivity
        // Fails fast when nothing was started or the started activity is of another class.
        check(started?.component?.className == type.name) { "expected ${type.name}, got ${started?.component}" }
        return launch(type, started)
    }

    /** Hands the result of a finished activity to the one that started it, as Android does. */
    fun returnResult(finished: Activity, to: Activity) =
        shadowOf(to).receiveResult(finished.intent, shadowOf(finished).resultCode, shadowOf(finished).resultIntent)

    /** Answers the picture picker (the Matisse stand-in's ACTION_GET_CONTENT) the activity started with one small PNG. */
    fun pickImage(activity: Activity, picker: Intent = shadowOf(activity).nextStartedActivity) {
        // nanoTime gives each pick a new file name, so repeated picks never overwrite one another.
        val png = File(activity.cacheDir, "picked${System.nanoTime()}.png").apply { writeBytes(Base64.getDecoder().decode(PNG)) }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
    }

    private const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="

    /** Popups and dialogs shown over the activities, the topmost last. */
    fun windows(): List<View> = WindowManagerGlobal.getInstance().windowViews.filter {
        // TYPE_BASE_APPLICATION windows are the activities themselves. Only windows shown above
        // them count.
        it.isShown && (it.layoutParams as? WindowManager.LayoutParams)?.type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION
    }

    /** The n-th (from 0) shown view with this id name or text (its hint when empty), in the top popup or else the
     *  activity; a text finds its nearest clickable ancestor, so list rows and pages can be tapped. */
    fun find(activity: Activity, name: String, n: Int = 0): View? {
        val root = windows().lastOrNull() ?: activity.window.decorView
        // getIdentifier reads a number as an id itself; a number is a shown text (a calendar day)
        val id = if (name.toIntOrNull() != null) 0 else activity.resources.getIdentifier(name, "id", activity.packageName)
        val found = mutableListOf<View>()
        collect(root, found) { if (id != 0) it.id == id else it is TextView && it.text.ifEmpty { it.hint ?: "" }.toString() == name }
        val view = found.getOrNull(n) ?: return null
        if (id != 0) return view
        var clickable: View = view
        // The climb stops at the search root. Without a clickable ancestor, the matched view
        // itself is returned.
        while (!clickable.isClickable && clickable.parent is View && clickable !== root) clickable = clickable.parent as View
        return if (clickable.isClickable) clickable else view
    }

    private fun collect(view: View, into: MutableList<View>, match: (View) -> Boolean) {
        // A view that is not VISIBLE is skipped along with all its children.
        if (view.visibility != View.VISIBLE) return
        if (match(view)) into.add(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), into, match)
    }

    /** Closes the top popup or dialog with the back key; false when none is shown. */
    fun backOnWindow(): Boolean {
        val top = windows().lastOrNull() ?: return false
        // A full press, down then up, as a real key gives.
        top.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        top.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        return true
    }

    fun View.click() = performClick()

    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    fun Activity.visible(id: Int): Boolean = findViewById<View>(id).visibility == View.VISIBLE
}
