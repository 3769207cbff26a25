package com.jalvetec.qianmo.ui.login

import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import com.jalvetec.lib.utils.manager.AccountManager
import com.jalvetec.qianmo.AppHarness
import com.jalvetec.qianmo.AppHarness.click
import com.jalvetec.qianmo.AppHarness.type
import com.jalvetec.qianmo.AppHarness.visible
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.custom.VerificationCodeView
import com.jalvetec.qianmo.ui.home.MainActivity
import com.jalvetec.qianmo.ui.mine.SetActivity
import com.jalvetec.qianmo.ui.web.WebViewActivity
import com.jalvetec.qianmo.wxapi.WXEntryActivity
import com.jalvetec.lib.widget.TitleBar
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.StubBackend

/** The account jobs J06-J11: third-party login, guest mode, rules pages, logout and the forced re-login. */
@RunWith(RobolectricTestRunner::class)
class SessionJobsTest {

    /**
     * Each test gets a fresh backend here and releases it in tearDown, so no account, token or row
     * carries over from one test to the next.
     */
    private lateinit var backend: StubBackend

    @Before
    fun setUp() {
        backend = AppHarness.startBackend()
        AppHarness.grantPermissions()
    }

    @After
    fun tearDown() = AppHarness.tearDown(backend)

    private fun loginScreen() = AppHarness.launch(LoginActivity::class.java).get()

    /** J06: WeChat is not installed here; the auth code WeChat returns then leads to binding a mobile and logging in. */
    @Test
    fun j06_wechatLoginBindsMobile() {
        val login = loginScreen()
        login.findViewById<View>(R.id.ivWechat).click()
        // WeChat is not installed, so the button only shows install_wx; the test then plays
        // WeChat's part by calling onResp itself.
        assertEquals(login.getString(R.string.install_wx), AppHarness.toast())

        // errCode 0 is WeChat's success code; onResp on a newly built WXEntryActivity hands the
        // auth code on as WeChat would.
        WXEntryActivity().onResp(SendAuth.Resp().apply { errCode = 0; code = "wx-auth-1" })
        AppHarness.waitUntil { login.visible(R.id.viewMobileBind) }
        login.type(R.id.edtBindMobile, "13900000123")
        login.findViewById<View>(R.id.tvBindCode).click()
        // the code input shows at once; the code is typed once the send answer (which empties the input) has come
        AppHarness.waitUntil { login.visible(R.id.viewInputCode) && !login.findViewById<View>(R.id.tvAnewSend).isEnabled }
        // The code comes from the backend's record of the SMS sent to this number; a filled code
        // view leads to login, seen as a non-empty token.
        login.findViewById<VerificationCodeView>(R.id.edtCode).setText(backend.lastSmsCode("13900000123"))
        AppHarness.waitUntil { AccountManager.getToken().isNotEmpty() }
    }

    /** J07: QQ and Weibo sign-in answer cancel here; Weibo's cancel shows the app's message, QQ's leaves the page as it is. */
    @Test
    fun j07_qqAndWeiboCancel() {
        val login = loginScreen()
        login.findViewById<View>(R.id.ivWeibo).click()
        AppHarness.settle()
        assertEquals("取消登录", AppHarness.toast())
        login.findViewById<View>(R.id.ivQq).click()
        AppHarness.settle()
        assertTrue(login.visible(R.id.viewLoginCode))
        assertEquals("", AccountManager.getToken())
    }

    /** J08: "跳过" opens the main screen as a guest, where login-only actions ask to log in. */
    @Test
    fun j08_guestMode() {
        val login = loginScreen()
        // Child 1 of the title bar is taken to be the 跳过 action, so a change in TitleBar's child
        // order breaks this click.
        login.findViewById<TitleBar>(R.id.titleLoginTitle).getChildAt(1).click()
        // The login screen finishes before MainActivity is read as the next started activity.
        AppHarness.waitUntil { login.isFinishing }
        val main = AppHarness.next(login, MainActivity::class.java).get()
        AppHarness.settle()
        main.findViewById<View>(R.id.ivCate).click()
        assertEquals("请先进行登录", AppHarness.toast())
    }

    /** J09: the user agreement link opens the rules page, which shows the server's HTML for that rule. */
    @Test
    fun j09_rulesPage() {
        val login = loginScreen()
        login.findViewById<View>(R.id.tvLoginAgreement).click()
        val web = AppHarness.next(login, WebViewActivity::class.java).get()
        val webView = web.findViewById<FrameLayout>(R.id.containerWeb).getChildAt(0) as WebView
        // Rule "5" in the backend's rules is the user agreement whose HTML the page must show.
        val html = backend.state().getAsJsonObject("rules")["5"].asString
        // The page passes the HTML to callJS as one JSON-quoted string, so the whole script is
        // compared exactly.
        AppHarness.waitUntil { shadowOf(webView).lastEvaluatedJavascript == "callJS(${JSONObject.quote(html)})" }
    }

    /** J10: from the "我的" tab to the settings screen, where logging out ends the session and opens the login screen. */
    @Test
    fun j10_logout() {
        val token = AppHarness.loginAs(backend, "13800000001").token
        val main = AppHarness.launch(MainActivity::class.java).get()
        main.findViewById<View>(R.id.tvTabMine).click()
        main.findViewById<View>(R.id.ivSet).click()
        val settings = AppHarness.next(main, SetActivity::class.java).get()
        settings.findViewById<View>(R.id.tvLogon).click()
        AppHarness.waitUntil { AccountManager.getToken().isEmpty() }
        // Logout starts two activities; each nextStartedActivity call pops one, and their order is
        // not fixed, so they are compared as a set.
        val started = List(2) { shadowOf(settings).nextStartedActivity.component?.className }
        assertEquals(setOf(MainActivity::class.java.name, LoginActivity::class.java.name), started.toSet())
        // The server no longer holds the token, so the session ends there as well as on the
        // device.
        assertTrue(backend.state().getAsJsonArray("users").none { it.asJsonObject["token"]?.asString == token })
    }

    /** J11: a 6001 answer (a token the server no longer knows) clears the account and opens the login screen. */
    @Test
    fun j11_invalidTokenSendsToLogin() {
        // The backend does not know this token, so the first call made with it gets a 6001 answer.
        AccountManager.saveToken("stale-token")
        val main = AppHarness.launch(MainActivity::class.java).get()
        main.findViewById<View>(R.id.tvTabMine).click()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // peek leaves the intent queued, so the wait does not use it up before its "type" extra is
        // read.
        AppHarness.waitUntil { app.peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name }
        assertEquals("login", app.nextStartedActivity.getStringExtra("type"))
        assertEquals("", AccountManager.getToken())
    }
}
