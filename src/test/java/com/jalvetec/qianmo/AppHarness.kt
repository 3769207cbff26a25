package com.jalvetec.qianmo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.jalvetec.lib.entity.UserInfo
import com.jalvetec.lib.utils.manager.AccountManager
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

/** Shared by the tests and the start command: the backend stand-in, the app pointed at it, and screen helpers. */
object AppHarness {

    /** Starts a fresh backend stand-in and points the app's base URLs at it. */
    fun startBackend(): StubBackend = StubBackend.start().also {
        System.setProperty("api.base.url", it.baseUrl())
        System.setProperty("upload.base.url", it.baseUrl())
    }

    /** The permissions LoginActivity asks for before it opens the main screen, as if the user allowed them. */
    fun grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** Lets pending requests finish: idles the main looper for a while. */
    fun settle(millis: Long = 600) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Logs in on the server as the app would and stores the session like LoginViewModel does. */
    fun loginAs(backend: StubBackend, mobile: String, password: String = "abc12345"): UserInfo {
        val body = FormBody.Builder().add("login_type", "1").add("mobile", mobile).add("password", password).build()
        val answer = OkHttpClient().newCall(Request.Builder().url(backend.baseUrl() + "user/login").post(body).build())
            .execute().use { it.body!!.string() }
        val user = Gson().fromJson(JSONObject(answer).getJSONObject("data").toString(), UserInfo::class.java)
        AccountManager.saveToken(user.token ?: "")
        AccountManager.saveUserId(user.id ?: 0)
        AccountManager.saveUserInfo(user)
        return user
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(type, intent).setup()

    /** The activity the given one started last, created and shown. */
    fun <T : Activity> next(from: Activity, type: Class<T>): ActivityController<T> {
        val started = shadowOf(from).nextStartedActivity
        check(started?.component?.className == type.name) { "expected ${type.name}, got ${started?.component}" }
        return Robolectric.buildActivity(type, started).setup()
    }

    fun View.click() = performClick()

    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    fun Activity.visible(id: Int): Boolean = findViewById<View>(id).visibility == View.VISIBLE
}
