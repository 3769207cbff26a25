/*
 * Checks how server replies and failures are turned into results: ResponseSubscribeListener passes
 * a code-2000 BaseResponse through and turns any other code into an HttpResponseException, it maps
 * network and parse exceptions to tip messages, and on token-invalid codes it clears
 * AccountManager and posts LoginTokenInvalidEvent on RxBus, while ErrorInterceptor rewrites bodies
 * at the OkHttp layer. A Recorder listener catches each outcome, so each check reads the last
 * callback it got. setUp must run first, since tip messages are compared with the Robolectric
 * application's resources.
 */
package com.jalvetec.lib.http

import com.google.gson.JsonParseException
import com.jalvetec.lib.base.BaseApplication
import com.jalvetec.lib.base.LoginTokenInvalidEvent
import com.jalvetec.lib.bus.RxBus
import com.jalvetec.lib.utils.manager.AccountManager
import com.jalvetec.qianmo.manager.LoginManager
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import retrofit2.Response

/** The response rules every job rests on: ResponseSubscribeListener, ErrorInterceptor, AccountManager. */
@RunWith(RobolectricTestRunner::class)
class ResponseRulesTest {

    private class Recorder : SubscribeListener<BaseResponse> {
        var success: BaseResponse? = null
        var failure: Throwable? = null
        override fun onSuccess(resp: BaseResponse) { success = resp }
        override fun onFailure(throwable: Throwable) { failure = throwable }
    }

    /**
     * Builds a bare response whose nullable code and optional msg are the only fields these checks
     * set.
     */
    private fun response(code: Int?, msg: String? = null) = BaseResponse().apply { this.code = code; this.msg = msg }

    @Before
    fun setUp() {
        // Each test gets Robolectric's application as the library's global instance before any
        // listener or manager runs.
        BaseApplication.INSTANCE = RuntimeEnvironment.getApplication()
    }

    @Test
    fun code2000IsSuccessAndOtherCodesFailWithTheServersMessage() {
        val ok = Recorder()
        val resp = response(2000)
        // Code 2000 passes the very same object through, with no failure call.
        ResponseSubscribeListener(ok).onSuccess(resp)
        assertSame(resp, ok.success)
        assertNull(ok.failure)

        val bad = Recorder()
        // Any other code fails instead: the HttpResponseException carries the server's code, 4001
        // here, and its msg as the message.
        ResponseSubscribeListener(bad).onSuccess(response(4001, "余额不足"))
        assertNull(bad.success)
        assertEquals(4001, (bad.failure as HttpResponseException).code)
        assertEquals("余额不足", bad.failure?.message)
    }

    @Test
    fun tokenInvalidCodesClearTheAccountAndPostTheEvent() {
        val events = mutableListOf<LoginTokenInvalidEvent>()
        // Subscribed before the loop so the events for all three codes are collected, and disposed
        // before counting so none arrive late.
        val subscription = RxBus.toObservable(LoginTokenInvalidEvent::class.java).subscribe { events.add(it) }
        for (code in listOf(6001, 6002, 7025)) {
            // A fresh non-empty token each round makes the reset to the empty string visible for
            // each code separately.
            AccountManager.saveToken("t-$code")
            val recorder = Recorder()
            ResponseSubscribeListener(recorder).onSuccess(response(code, "登录已失效"))
            assertEquals(code, (recorder.failure as HttpResponseException).code)
            assertEquals("", AccountManager.getToken())
        }
        subscription.dispose()
        assertEquals(3, events.size)
    }

    /** A request's onStart (its loading state) runs on the thread that subscribes, not on the io thread. */
    @Test
    fun onStartRunsOnTheSubscribingThread() {
        var startedOn: Thread? = null
        LoginManager().logout(object : SubscribeListener<BaseResponse> {
            override fun onStart() { startedOn = Thread.currentThread() }
        }).dispose()
        assertSame(Thread.currentThread(), startedOn)
    }

    @Test
    fun networkAndParseErrorsGiveTheirTips() {
        val res = RuntimeEnvironment.getApplication().resources
        fun tip(t: Throwable): HttpResponseException {
            val recorder = Recorder()
            ResponseSubscribeListener(recorder).onFailure(t)
            return recorder.failure as HttpResponseException
        }
        // Each tip is checked either by message or by code, and both come from the same
        // HttpResponseException.
        assertEquals(res.getString(com.jalvetec.lib.R.string.connect_error), tip(ConnectException()).message)
        assertEquals(HttpResponseException.ERROR.TIMEOUT.code, tip(SocketTimeoutException()).code)
        assertEquals(res.getString(com.jalvetec.lib.R.string.host_error), tip(UnknownHostException()).message)
        assertEquals(HttpResponseException.ERROR.PARSE.code, tip(JsonParseException("x")).code)
        // A retrofit HttpException with status 500 and an empty body must map to the net_error
        // tip.
        val http500 = HttpException(Response.error<Any>(500, "".toResponseBody()))
        assertEquals(res.getString(com.jalvetec.lib.R.string.net_error), tip(http500).message)
        // Any exception not matched by the cases above falls to the UNKNOWN code.
        assertEquals(HttpResponseException.ERROR.UNKNOWN.code, tip(IllegalStateException("boom")).code)
    }

    @Test
    fun errorInterceptorKeepsSuccessBodiesAndStripsFailedOnes() {
        val server = MockWebServer()
        // The three queued replies are served in order, one for each get() call below.
        server.enqueue(MockResponse().setBody("""{"code":2000,"msg":"ok","data":{"id":1}}"""))
        server.enqueue(MockResponse().setBody("""{"code":4001,"msg":"参数错误","data":{"id":1}}"""))
        server.enqueue(MockResponse().setResponseCode(500).setBody("oops"))
        server.start()
        val client = OkHttpClient.Builder().addInterceptor(ErrorInterceptor()).build()
        fun get() = client.newCall(Request.Builder().url(server.url("/")).build()).execute()
        assertEquals("""{"code":2000,"msg":"ok","data":{"id":1}}""", get().body!!.string())
        // A non-2000 code keeps code and msg but drops the data field, keeping the remaining keys
        // in their order.
        assertEquals("""{"code":4001,"msg":"参数错误"}""", get().body!!.string())
        get().use { assertEquals(500, it.code); assertEquals("oops", it.body!!.string()) }
        server.shutdown()
    }

    @Test
    fun accountManagerKeepsAndClearsTheUser() {
        AccountManager.saveToken("abc")
        AccountManager.saveUserId(42)
        assertEquals("abc", AccountManager.getToken())
        assertEquals(42L, AccountManager.getUserId())
        // The saved Int 42 reads back as Long 42, and clearUserInfo resets the token to the empty
        // string and the id to 0.
        AccountManager.clearUserInfo()
        assertEquals("", AccountManager.getToken())
        assertEquals(0L, AccountManager.getUserId())
    }
}
