/*
 * Drives the login screen through its code-login, registration, password-login and reset flows,
 * and checks the results in three places: the views and toasts, the account stored by
 * AccountManager, and the backend's state JSON. Each test gets a fresh backend in setUp and hands
 * it back in tearDown. AppHarness launches the screens, and its click/type/visible/text extensions
 * act on views by id. Server answers arrive asynchronously, so every step that depends on one
 * waits with waitUntil before asserting.
 */
package com.jalvetec.qianmo.ui.login

import android.content.Intent
import android.os.Looper
import com.jalvetec.lib.utils.manager.AccountManager
import com.jalvetec.qianmo.AppHarness
import com.jalvetec.qianmo.AppHarness.click
import com.jalvetec.qianmo.AppHarness.text
import com.jalvetec.qianmo.AppHarness.type
import com.jalvetec.qianmo.AppHarness.visible
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.ui.home.MainActivity
import com.jalvetec.qianmo.utils.getUserInfo
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.qianmo.custom.VerificationCodeView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.backend.StubBackend
import java.time.Duration

/** The account jobs J01-J05 on the launcher screen, through LoginViewModel and the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    /**
     * Assigned in setUp before each test; JUnit builds a new class instance per test, so no
     * backend is shared between tests.
     */
    private lateinit var backend: StubBackend

    @Before
    fun setUp() {
        backend = AppHarness.startBackend()
        AppHarness.grantPermissions()
    }

    @After
    fun tearDown() = AppHarness.tearDown(backend)

    /**
     * Each call creates a new LoginActivity, which is why j01 can launch twice to see both
     * outcomes of the gate.
     */
    private fun loginScreen() = AppHarness.launch(LoginActivity::class.java).get()

    /**
     * nextStartedActivity takes the intent off the shadow's queue, so this check can run only once
     * per activity.
     */
    private fun LoginActivity.opensMain() {
        // The start of MainActivity follows an asynchronous answer, so finishing is awaited before
        // the intent queue is read.
        AppHarness.waitUntil { isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(this).nextStartedActivity.component?.className)
    }

    /** J01: without a stored token the SMS login page shows; with one, the launch goes straight on to the main screen. */
    @Test
    fun j01_gate() {
        // No account has been logged in yet, so the SMS-code page is expected.
        val first = loginScreen()
        assertTrue(first.visible(R.id.viewLoginCode))
        assertTrue(first.findViewById<TitleBar>(R.id.titleLoginTitle).isShown)

        // loginAs stores a token for that mobile; the second launch must then finish and start
        // MainActivity.
        AppHarness.loginAs(backend, "13800000001")
        loginScreen().opensMain()
    }

    /** J02 + J03: a new mobile gets an SMS code, logs in (registers), sets its password and reaches the main screen. */
    @Test
    fun j02_j03_smsLoginRegistersThenSetsPassword() {
        val login = loginScreen()
        // With the mobile field still empty, sending a code only produces the refusal toast
        // checked next.
        login.findViewById<android.view.View>(R.id.tvCode).click()
        assertEquals("请输入手机号", AppHarness.toast())

        login.type(R.id.edtMobile, "13900000009")
        login.findViewById<android.view.View>(R.id.tvCode).click()
        AppHarness.waitUntil { login.visible(R.id.viewInputCode) }
        // lastSmsCode reads the code the backend recorded for this mobile; filling the whole code
        // in the view triggers the login, which ends on the set-password page.
        login.findViewById<VerificationCodeView>(R.id.edtCode).setText(backend.lastSmsCode("13900000009"))
        AppHarness.waitUntil { login.visible(R.id.viewSetPsw) }
        // A stored token before any password is set shows the SMS login has already registered the
        // new mobile.
        assertNotEquals("", AccountManager.getToken())

        login.type(R.id.edtSetPsw, "newpass123")
        login.findViewById<android.view.View>(R.id.tvConfirm).click()
        login.opensMain()
        assertEquals("密码设置成功", AppHarness.toast())
        assertEquals("0", AccountManager.getUserInfo()?.is_need_set_pass)
        // Reading the stored password from the backend proves the request reached the server, not
        // only the UI.
        val user = backend.state().getAsJsonArray("users").map { it.asJsonObject }.first { it["mobile"].asString == "13900000009" }
        assertEquals("newpass123", user["password"].asString)
    }

    /** J04: mobile + password login; a digits-only password is refused before any request. */
    @Test
    fun j04_passwordLogin() {
        val login = loginScreen()
        login.findViewById<android.view.View>(R.id.tvAccount).click()
        assertTrue(login.visible(R.id.viewLoginAccount))
        login.type(R.id.edtAccountMobile, "13800000001")
        // A digits-only password is refused locally with the psw_hint toast.
        login.type(R.id.edtPassword, "12345678")
        login.findViewById<android.view.View>(R.id.tvLogin).click()
        assertEquals(login.getString(R.string.psw_hint), AppHarness.toast())

        login.type(R.id.edtPassword, "abc12345")
        login.findViewById<android.view.View>(R.id.tvLogin).click()
        login.opensMain()
        assertEquals("13800000001", AccountManager.getUserInfo()?.mobile)
    }

    /** J05: forgotten password: mobile, SMS code, new password, back on the password page, and the new one works. */
    @Test
    fun j05_resetPassword() {
        // The forgotten-password link sits on the password page, so that page is opened first.
        val login = loginScreen()
        login.findViewById<android.view.View>(R.id.tvAccount).click()
        login.findViewById<android.view.View>(R.id.tvForgetPsw).click()
        assertTrue(login.visible(R.id.viewRetrievePsw))
        login.type(R.id.edtRetrieveMobile, "13800000005")
        login.findViewById<android.view.View>(R.id.tvNext).click()
        AppHarness.waitUntil { login.visible(R.id.viewInputCode) }
        // The first code is kept to prove the resend issued a different one.
        val first = backend.lastSmsCode("13800000005")
        // idleFor runs the main looper's delayed tasks through 60 simulated seconds, so tvAnewSend
        // can be clicked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)) // the resend countdown ends
        // Waiting for the toast count to grow detects the resend answer without depending on its
        // text.
        val toasts = ShadowToast.shownToastCount()
        login.findViewById<android.view.View>(R.id.tvAnewSend).click()
        AppHarness.waitUntil { ShadowToast.shownToastCount() > toasts }
        assertNotEquals(first, backend.lastSmsCode("13800000005"))
        login.findViewById<VerificationCodeView>(R.id.edtCode).setText(backend.lastSmsCode("13800000005"))
        AppHarness.waitUntil { login.visible(R.id.viewSetPsw) }
        // In the reset flow the set-password page is titled with remove_psw, not the registration
        // title.
        assertEquals(login.getString(R.string.remove_psw), login.text(R.id.tvSetPassword))
        login.type(R.id.edtSetPsw, "fresh2024")
        login.findViewById<android.view.View>(R.id.tvConfirm).click()
        // After a reset the screen returns to the password page instead of opening the main
        // screen.
        AppHarness.waitUntil { login.visible(R.id.viewLoginAccount) }
        assertEquals("设置成功,请登录", AppHarness.toast())

        login.type(R.id.edtAccountMobile, "13800000005")
        login.type(R.id.edtPassword, "fresh2024")
        login.findViewById<android.view.View>(R.id.tvLogin).click()
        login.opensMain()
    }
}
