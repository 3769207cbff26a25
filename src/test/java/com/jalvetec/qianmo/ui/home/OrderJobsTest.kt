package com.jalvetec.qianmo.ui.home

import android.view.View
import com.jalvetec.qianmo.AppHarness
import com.jalvetec.qianmo.AppHarness.click
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.ui.mine.MyOrderActivity
import com.jalvetec.qianmo.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.StubBackend

/** The booking, cashier and order jobs J31-J40. */
@RunWith(RobolectricTestRunner::class)
class OrderJobsTest {

    private lateinit var backend: StubBackend

    @Before
    fun setUp() {
        backend = AppHarness.startBackend()
        AppHarness.grantPermissions()
    }

    @After
    fun tearDown() = AppHarness.tearDown(backend)

    /** J32 by WeChat: WeChat is not installed here; its pay answer (WXPayEntryActivity) then completes the payment. */
    @Test
    fun j32_wechatPayAnswer() {
        AppHarness.loginAs(backend, "13800000001")
        val main = AppHarness.launch(MainActivity::class.java).get()
        CheckStandActivity.open(main, "300.00", "OD20240601000001", 1)
        val cashier = AppHarness.next(main, CheckStandActivity::class.java).get()
        cashier.findViewById<View>(R.id.viewWeChat).click()
        cashier.findViewById<View>(R.id.btnPay).click()
        AppHarness.waitUntil { AppHarness.toast() == cashier.getString(R.string.install_wx) }

        WXPayEntryActivity().onResp(PayResp().apply { errCode = 0; extData = "0" })
        AppHarness.settle()
        assertEquals("支付成功", AppHarness.toast())
        val started = List(2) { shadowOf(cashier).nextStartedActivity.component?.className }
        assertEquals(setOf(MainActivity::class.java.name, MyOrderActivity::class.java.name), started.toSet())
    }
}
