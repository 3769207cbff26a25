/*
 * Tests the "我的" tab's level and star pages, system messages, wallet, recharge and withdrawal
 * against the backend. The helpers chain: mineTab logs in and opens the tab, purse opens the
 * wallet from it, and withdraw opens the withdraw screen from the model account's wallet. Each
 * helper waits for its screen's data before returning, so callers can assert at once. Outcomes are
 * checked in the views and toasts and in the backend's state arrays "users", "messages",
 * "recharges" and "money_logs".
 */
package com.jalvetec.qianmo.ui.mine

import android.app.Activity
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalvetec.qianmo.AppHarness
import com.jalvetec.qianmo.AppHarness.click
import com.jalvetec.qianmo.AppHarness.text
import com.jalvetec.qianmo.AppHarness.type
import com.jalvetec.qianmo.AppHarness.visible
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.ui.home.MainActivity
import com.jalvetec.qianmo.wxapi.WXPayEntryActivity
import com.google.gson.JsonObject
import com.tencent.mm.opensdk.modelpay.PayResp
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.StubBackend

/** The level, message and wallet jobs J70-J75, from the "我的" tab. */
@RunWith(RobolectricTestRunner::class)
class WalletJobsTest {

    private lateinit var backend: StubBackend

    @Before
    fun setUp() {
        backend = AppHarness.startBackend()
        AppHarness.grantPermissions()
    }

    @After
    fun tearDown() = AppHarness.tearDown(backend)

    /** The "我的" tab of the given account, its summary loaded. */
    private fun mineTab(mobile: String): Activity {
        AppHarness.loginAs(backend, mobile)
        val main = AppHarness.launch(MainActivity::class.java).get()
        main.findViewById<View>(R.id.tvTabMine).click()
        // A non-empty user id shows that the summary answer has been bound to the tab.
        AppHarness.waitUntil { main.text(R.id.tvUserId).isNotEmpty() }
        return main
    }

    /**
     * first throws if no user has that id; the tests use id 1 for 13800000001 and id 2 for
     * 13800000002.
     */
    private fun user(id: Long): JsonObject =
        backend.state().getAsJsonArray("users").map { it.asJsonObject }.first { it["id"].asLong == id }

    private fun message(id: Long): JsonObject =
        backend.state().getAsJsonArray("messages").map { it.asJsonObject }.first { it["id"].asLong == id }

    /**
     * Counts the adapter's data, not laid-out children, so rows count once loaded even if off
     * screen; the list must use a BaseQuickAdapter.
     */
    private fun rows(activity: Activity, list: Int) = (activity.findViewById<RecyclerView>(list).adapter as BaseQuickAdapter<*, *>).data.size

    /** The wallet from the "我的" tab. */
    private fun purse(main: Activity): MyPurseActivity {
        main.findViewById<View>(R.id.tvMyPurse).click()
        val purse = AppHarness.next(main, MyPurseActivity::class.java).get()
        // Only waits for the first record, so callers needing a full list wait again.
        AppHarness.waitUntil { rows(purse, R.id.rvAccount) > 0 }
        return purse
    }

    /** The withdraw screen of the model, reached through its wallet. */
    private fun withdraw(): WithdrawActivity {
        // 13800000002 is the model account, the one whose wallet shows the withdraw button.
        val purse = purse(mineTab("13800000002"))
        assertTrue(purse.visible(R.id.tvWithdraw))
        purse.findViewById<View>(R.id.tvWithdraw).click()
        val withdraw = AppHarness.next(purse, WithdrawActivity::class.java).get()
        // 600.0 is the model's withdrawable earnings, so the later checks can compute from it.
        AppHarness.waitUntil { withdraw.text(R.id.tvModelMoney) == "600.0" }
        return withdraw
    }

    /** J70: the model's level (by its spending) and star (by its income), each with the next number and the rules. */
    @Test
    fun j70_gradeAndStar() {
        val main = mineTab("13800000002")
        main.findViewById<View>(R.id.tvMyGrade).click()
        val grade = AppHarness.next(main, MyGradeActivity::class.java).get()
        AppHarness.waitUntil { grade.text(R.id.tvGradeTips).isNotEmpty() }
        assertEquals("2", grade.text(R.id.tvCurrentGrade))
        assertEquals("3", grade.text(R.id.tvNextGrade))
        assertEquals("还需消费1000.0模币升级VIP3", grade.text(R.id.tvGradeTips))
        val rules = backend.state().getAsJsonObject("rules")
        // The WebView content is checked as the last evaluated script: callJS called with the rule
        // HTML as a JSON-quoted string literal.
        assertEquals("callJS(${JSONObject.quote(rules["level"].asString)})", shadowOf(grade.findViewById<WebView>(R.id.wbTips)).lastEvaluatedJavascript)

        // The star entry is awaited because it only becomes visible after the summary has loaded.
        AppHarness.waitUntil { main.visible(R.id.tvMyStarRating) }
        main.findViewById<View>(R.id.tvMyStarRating).click()
        val star = AppHarness.next(main, MyStarActivity::class.java).get()
        AppHarness.waitUntil { star.text(R.id.tvStarNumber).isNotEmpty() }
        // 5000.0 − 3000.0 = 2000.0, the amount the tip below says is still to be earned.
        assertEquals("3000.0/5000.0升级星4", star.text(R.id.tvStarNumber))
        assertEquals("还需赚取2000.0模币升级星星4", star.text(R.id.tvStarTips))
        assertEquals("callJS(${JSONObject.quote(rules["star"].asString)})", shadowOf(star.findViewById<WebView>(R.id.wbTips)).lastEvaluatedJavascript)
    }

    /** J71: the bell opens the messages; an unread one is marked read and opens its screen, a notice opens its detail. */
    @Test
    fun j71_systemMessages() {
        val main = mineTab("13800000001")
        main.findViewById<View>(R.id.ivWarn).click()
        val centre = AppHarness.next(main, MessageCentreActivity::class.java).get()
        centre.findViewById<View>(R.id.viewSystemNotification).click()
        val messages = AppHarness.next(centre, SystemMessageActivity::class.java).get()
        // Three messages are expected for this account.
        AppHarness.waitUntil { rows(messages, R.id.rvSystemMessage) == 3 }

        AppHarness.find(messages, "充值成功")!!.click()
        // Opening an unread message marks message 3 read on the server; a recharge message leads
        // to the wallet.
        AppHarness.waitUntil { message(3)["is_read"].asInt == 1 }
        assertEquals(MyPurseActivity::class.java.name, shadowOf(messages).nextStartedActivity.component?.className)

        AppHarness.find(messages, "系统公告")!!.click()
        val detail = AppHarness.next(messages, MessageDetailActivity::class.java).get()
        assertEquals("欢迎使用本平台，祝您使用愉快！", detail.text(R.id.tvContent))
        assertEquals("2024-01-05 09:00:00", detail.text(R.id.tvDt))
    }

    /** J72: a user's wallet shows the balance and every record, no withdraw button; a filter lists one kind. */
    @Test
    fun j72_walletFilters() {
        val purse = purse(mineTab("13800000001"))
        assertEquals("500.0", purse.text(R.id.tvBalance))
        assertFalse(purse.visible(R.id.tvWithdraw))
        // purse returns after the first row, so the full count of three is awaited here.
        AppHarness.waitUntil { rows(purse, R.id.rvAccount) == 3 }

        purse.findViewById<View>(R.id.tvType).click()
        purse.findViewById<View>(R.id.tvTypeRefund).click()
        // The refund filter leaves one row, so the first tvTitle and tvPrice found are that row's.
        AppHarness.waitUntil { rows(purse, R.id.rvAccount) == 1 }
        assertEquals("退款", purse.text(R.id.tvType))
        assertEquals("订单被拒退款", purse.text(R.id.tvTitle))
        assertEquals("+150.0", purse.text(R.id.tvPrice))
    }

    /** J73: a recharge creates its order; WeChat's pay answer opens the wallet, Alipay's (unpaid) keeps the screen. */
    @Test
    fun j73_recharge() {
        val purse = purse(mineTab("13800000001"))
        purse.findViewById<View>(R.id.tvRecharge).click()
        val recharge = AppHarness.next(purse, RechargeActivity::class.java).get()
        // Four amount options load; the current balance 500.0 is shown above them.
        AppHarness.waitUntil { rows(recharge, R.id.rvMoney) == 4 }
        assertEquals("500.0", recharge.text(R.id.tvMoney))
        AppHarness.find(recharge, "30.0")!!.click()
        assertEquals("合计：¥30.0", recharge.text(R.id.tvTolMoney))

        recharge.findViewById<View>(R.id.btnWechatPay).click()
        recharge.findViewById<View>(R.id.btnRecharge).click()
        // WeChat is missing, yet the order is created first, so recharges[0] exists once this
        // toast shows.
        AppHarness.waitUntil { AppHarness.toast() == recharge.getString(R.string.install_wx) }
        val order = backend.state().getAsJsonArray("recharges")[0].asJsonObject
        // User 1, pay type 2 for WeChat, 30.0 paid for 300.0 gold.
        assertEquals(listOf(1L, 2L, 30.0, 300.0), listOf(order["user_id"].asLong, order["pay_type"].asLong, order["amount"].asDouble, order["gold"].asDouble))
        // The pay answer is delivered by calling onResp directly; errCode 0 is WeChat's success
        // code, and the recharge screen finishes and opens the wallet.
        WXPayEntryActivity().onResp(PayResp().apply { errCode = 0; extData = "0" })
        AppHarness.settle()
        assertTrue(recharge.isFinishing)
        assertEquals(MyPurseActivity::class.java.name, shadowOf(recharge).nextStartedActivity.component?.className)
    }

    /** J73 by Alipay: the order is created, the stand-in answers unpaid with its memo and the screen stays. */
    @Test
    fun j73_rechargeAlipayUnpaid() {
        val purse = purse(mineTab("13800000001"))
        purse.findViewById<View>(R.id.tvRecharge).click()
        val recharge = AppHarness.next(purse, RechargeActivity::class.java).get()
        AppHarness.waitUntil { rows(recharge, R.id.rvMoney) == 4 }
        // No payment method is picked, so the default gives pay type 3, as asserted below.
        recharge.findViewById<View>(R.id.btnRecharge).click()
        AppHarness.waitUntil { backend.state().getAsJsonArray("recharges").size() == 1 }
        AppHarness.waitUntil { AppHarness.toast() == "用户中途取消" }
        assertEquals(3, backend.state().getAsJsonArray("recharges")[0].asJsonObject["pay_type"].asInt)
        assertFalse(recharge.isFinishing)
        // The unpaid answer leaves the recharge gold at 500.0.
        assertEquals(500.0, user(1)["recharge_gold"].asDouble, 0.0)
    }

    /** J74: a model withdraws to WeChat: the amount is capped at its earnings, the fee estimated, the earnings lowered. */
    @Test
    fun j74_withdraw() {
        val withdraw = withdraw()
        assertEquals("提现手续费0.60%", withdraw.text(R.id.tvWithdrawTips))
        withdraw.findViewById<View>(R.id.btnWithdraw).click()
        assertEquals("提现金额不能为空", AppHarness.toast())
        // A lone "." leaves the estimate empty and is refused like an empty amount.
        withdraw.type(R.id.tvWithdrawMoney, ".")
        assertEquals("", withdraw.text(R.id.tvEstimateMoney))
        withdraw.findViewById<View>(R.id.btnWithdraw).click()
        assertEquals("提现金额不能为空", AppHarness.toast())
        // 700 exceeds the 600.0 earnings, so the field is reset to the cap.
        withdraw.type(R.id.tvWithdrawMoney, "700")
        assertEquals("不能大于可提现金额", AppHarness.toast())
        assertEquals("600.0", withdraw.text(R.id.tvWithdrawMoney))
        withdraw.type(R.id.tvWithdrawMoney, "100")
        // 100 × (1 − 0.006) = 99.4.
        assertEquals("预计到账99.4元", withdraw.text(R.id.tvEstimateMoney))

        withdraw.findViewById<View>(R.id.btnWithdraw).click()
        // Earnings drop from 600.0 to 500.0 once the server accepts the request.
        AppHarness.waitUntil { withdraw.text(R.id.tvModelMoney) == "500.0" }
        assertEquals("提现申请成功", AppHarness.toast())
        val log = backend.state().getAsJsonArray("money_logs").last().asJsonObject
        // The log records type 2, the requested 100.0 and the 99.4 actually paid.
        assertEquals(listOf(2.0, 100.0, 99.4), listOf(log["type"].asDouble, log["gold"].asDouble, log["actual_gold"].asDouble))
        assertEquals(500.0, user(2)["earn_gold"].asDouble, 0.0)
    }

    /** J75: Alipay without a bound account opens the binding; once bound, the withdrawal goes to Alipay. */
    @Test
    fun j75_bindAlipayThenWithdraw() {
        val withdraw = withdraw()
        // Alipay has no bound account yet, so withdrawing opens the binding screen instead of
        // sending a request.
        withdraw.findViewById<View>(R.id.btnAliPay).click()
        withdraw.type(R.id.tvWithdrawMoney, "50")
        withdraw.findViewById<View>(R.id.btnWithdraw).click()
        val bind = AppHarness.next(withdraw, BindAlipayActivity::class.java).get()
        bind.type(R.id.edtName, "林雨")
        bind.type(R.id.edtAlipayNO, "linyu@example.com")
        bind.findViewById<View>(R.id.btnAlipayBind).click()
        AppHarness.waitUntil { bind.isFinishing }
        assertEquals("绑定成功", AppHarness.toast())
        // The bound account is stored in the user's wallet object on the server.
        assertEquals("linyu@example.com", user(2).getAsJsonObject("wallet")["account"].asString)

        // Binding starts a new withdraw screen; the earnings are still 600.0 because the first
        // attempt sent nothing.
        val again = AppHarness.next(bind, WithdrawActivity::class.java).get()
        AppHarness.waitUntil { again.text(R.id.tvModelMoney) == "600.0" }
        again.findViewById<View>(R.id.btnAliPay).click()
        again.type(R.id.tvWithdrawMoney, "50")
        again.findViewById<View>(R.id.btnWithdraw).click()
        // 600.0 − 50 = 550.0 once the Alipay withdrawal is accepted.
        AppHarness.waitUntil { again.text(R.id.tvModelMoney) == "550.0" }
        assertEquals("提现申请成功", AppHarness.toast())
        assertEquals("提现到支付宝", backend.state().getAsJsonArray("money_logs").last().asJsonObject["remark"].asString)
    }
}
