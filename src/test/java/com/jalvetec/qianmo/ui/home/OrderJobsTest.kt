/*
 * Robolectric tests cover booking a model, paying at the cashier, and both sides of an order's
 * life: a user's order list, detail, evaluation and appeal, and a model's accepting, clock-in,
 * appeal handling and queue-jump list. Each test runs against a StubBackend started before the
 * test. Some tests first change rows of the backend state to set up a case, then log in and open
 * screens through fromMine or MainActivity. Actions go through tap, which waits for a view, clicks
 * it and lets queued work settle, so each step sees the screen the previous step produced.
 * Assertions read the orders, users, appeals and model_comments rows afterwards, including the
 * balances that a payment, refund or completion moves.
 */
package com.jalvetec.qianmo.ui.home

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonObject
import com.jalvetec.qianmo.AppHarness
import com.jalvetec.qianmo.AppHarness.click
import com.jalvetec.qianmo.AppHarness.text
import com.jalvetec.qianmo.AppHarness.type
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.ui.mine.AppealActivity
import com.jalvetec.qianmo.ui.mine.AppealProgressActivity
import com.jalvetec.qianmo.ui.mine.MeetOrderActivity
import com.jalvetec.qianmo.ui.mine.MeetOrderDetailActivity
import com.jalvetec.qianmo.ui.mine.MyOrderActivity
import com.jalvetec.qianmo.ui.mine.MyUrgentCryActivity
import com.jalvetec.qianmo.ui.mine.OrderDetailActivity
import com.jalvetec.qianmo.ui.mine.OrderEvaluateActivity
import com.jalvetec.qianmo.ui.mine.RefusalAppealActivity
import com.jalvetec.qianmo.wxapi.WXPayEntryActivity
import com.netease.nim.avchatkit.activity.AVChatActivity
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.StubBackend
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/** The booking, cashier and order jobs J31-J40. */
@RunWith(RobolectricTestRunner::class)
class OrderJobsTest {

    /**
     * Assigned in setUp; any use before that throws because it is lateinit.
     */
    private lateinit var backend: StubBackend

    /**
     * Each test starts its own backend and grants permissions before any screen is opened.
     */
    @Before
    fun setUp() {
        backend = AppHarness.startBackend()
        AppHarness.grantPermissions()
    }

    /**
     * Hands the backend started in setUp back to the harness.
     */
    @After
    fun tearDown() = AppHarness.tearDown(backend)

    /**
     * Logs in before the launch so MainActivity starts as that user.
     */
    private fun main(mobile: String): MainActivity {
        AppHarness.loginAs(backend, mobile)
        return AppHarness.launch(MainActivity::class.java).get()
    }

    /** Logs in and opens an entry of the main screen's 我的 tab. */
    private fun <T : Activity> fromMine(mobile: String, entry: Int, type: Class<T>): T {
        val main = main(mobile)
        main.findViewById<View>(R.id.tvTabMine).click()
        // The settle lets the 我的 tab lay out its views before the entry id is looked up and
        // clicked.
        AppHarness.settle()
        main.findViewById<View>(entry).click()
        return AppHarness.next(main, type).get()
    }

    /** Clicks the n-th view with this id name or text (in the top popup, if one is shown) once it is there. */
    private fun Activity.tap(name: String, n: Int = 0) {
        AppHarness.waitUntil { AppHarness.find(this, name, n) != null }
        AppHarness.find(this, name, n)!!.click()
        // The settle after each click lets dialogs, popups and requests that the click started
        // show up before the next step.
        AppHarness.settle(300)
    }

    /**
     * Null when there is no n-th match or it is not a TextView, so callers can assert that a view
     * is absent.
     */
    private fun Activity.shown(name: String, n: Int = 0) = (AppHarness.find(this, name, n) as? TextView)?.text?.toString()

    /** Searches once the list's first answer has come (a later first answer would replace the search's). */
    private fun Activity.search(id: Int, keyword: String) = findViewById<EditText>(id).run {
        // The list's first answer is taken to have come once any row's status view exists;
        // searching earlier could let that first answer overwrite the search result.
        AppHarness.waitUntil { AppHarness.find(this@search, "tvOrderStatus") != null }
        setText(keyword)
        onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /**
     * nextStartedActivity removes the entry it returns, so each call reports the next activity
     * started, or null when none is left.
     */
    private fun Activity.started(): String? = shadowOf(this).nextStartedActivity?.component?.className

    /**
     * first throws when the table has no row with the id; the returned object is the row inside
     * the state that the tests read and change.
     */
    private fun row(table: String, id: Int): JsonObject =
        backend.state().getAsJsonArray(table).map { it.asJsonObject }.first { it["id"].asInt == id }

    private fun status(order: Int) = row("orders", order)["status"].asInt

    /**
     * The balance is read as a double, so callers compare it with a tolerance of 0.001.
     */
    private fun gold(user: Int) = row("users", user)["recharge_gold"].asDouble

    /** J31: skills picked on the model page, address, a date range, quantities, agreement, then the cashier. */
    @Test
    fun j31_bookModel() {
        val main = main("13800000001")
        // Opens the detail of model 2 from the main screen.
        ModelDetailActivity.open(main, 2)
        val detail = AppHarness.next(main, ModelDetailActivity::class.java).get()
        detail.tap("tvOrder")
        detail.tap("tvLabel")
        // n = 2 picks the third tvLabel, the second skill chosen alongside the first.
        detail.tap("tvLabel", 2)
        detail.tap("tvConfirmOrder")
        val confirm = AppHarness.next(detail, ConfirmOrderActivity::class.java).get()
        AppHarness.waitUntil { confirm.text(R.id.tvAddress) == "小明  13800000001" }
        // One ivAdd tap raises a quantity, and the model fee becomes 700.0.
        confirm.tap("ivAdd")
        assertEquals("700.0", confirm.text(R.id.tvModelMoney))

        confirm.tap("tvSubmitOrder")
        // The agreement is checked before the service date, so without it that toast comes first.
        assertEquals("请同意订单协议", AppHarness.toast())
        confirm.tap("tvOrderAgree")
        confirm.tap("tvSubmitOrder")
        assertEquals("服务日期不能为空", AppHarness.toast())

        confirm.tap("viewDate")
        val dates = AppHarness.next(confirm, RangeDateActivity::class.java).get()
        val today = Calendar.getInstance()
        // The first tap on today's day sets the left (start) date, shown as month and day without
        // padding.
        dates.tap("${today.get(Calendar.DAY_OF_MONTH)}")
        assertEquals("${today.get(Calendar.MONTH) + 1}月${today.get(Calendar.DAY_OF_MONTH)}日", dates.text(R.id.tvLeftDate))
        dates.tap("${today.get(Calendar.DAY_OF_MONTH)}")
        // ">" moves to next month, where days 10 and 12 make the range that is finally confirmed.
        dates.tap(">")
        dates.tap("10")
        dates.tap("12")
        dates.tap("tvConfirm")
        // The range screen's result is handed back by hand, because it was opened outside the
        // pick-style helper.
        AppHarness.returnResult(dates, confirm)
        val month = Calendar.getInstance().apply { add(Calendar.MONTH, 1) }
        val (y, m) = month.get(Calendar.YEAR) to month.get(Calendar.MONTH) + 1
        // The shown range keeps months unpadded, for example "2031-3-10-2031-3-12" for month 3.
        assertEquals("$y-$m-10-$y-$m-12", confirm.text(R.id.tvDate))

        confirm.tap("tvSubmitOrder")
        AppHarness.waitUntil { confirm.isFinishing }
        val cashier = AppHarness.next(confirm, CheckStandActivity::class.java).get()
        assertEquals("700.00", cashier.text(R.id.tvPayPrice))
        val order = backend.state().getAsJsonArray("orders").last().asJsonObject
        assertEquals("700.00", order["gold"].asString)
        assertEquals(0, order["status"].asInt)
        // The stored start and end pad the month and span whole days, from 00:00:00 on the first
        // day to 23:59:59 on the last.
        assertEquals(String.format("%d-%02d-10 00:00:00", y, m), order["serve_time_start"].asString)
        assertEquals(String.format("%d-%02d-12 23:59:59", y, m), order["serve_time_end"].asString)
        // The stored skill counts are 2 and 1, in that order, after the one quantity increase.
        assertEquals(listOf(2, 1), order.getAsJsonArray("tags").map { it.asJsonObject["count"].asInt })
    }

    /** J32: from 去支付 in the order list; Alipay answers cancelled (its memo shown), balance pays. */
    @Test
    fun j32_payAtCashier() {
        val orders = fromMine("13800000001", R.id.tvMyOrder, MyOrderActivity::class.java)
        orders.tap("待付款")
        orders.tap("去支付")
        val cashier = AppHarness.next(orders, CheckStandActivity::class.java).get()
        assertEquals("300.00", cashier.text(R.id.tvPayPrice))

        cashier.findViewById<View>(R.id.viewAliPay).click()
        cashier.findViewById<View>(R.id.btnPay).click()
        AppHarness.waitUntil { AppHarness.toast() == "用户中途取消" }
        // A cancelled Alipay answer leaves the order at status 0.
        assertEquals(0, status(1))

        cashier.findViewById<View>(R.id.viewBalance).click()
        cashier.findViewById<View>(R.id.btnPay).click()
        AppHarness.waitUntil { AppHarness.toast() == "支付成功" }
        assertEquals(1, status(1))
        // Paying by balance lowers user 1's recharge_gold to 200.0.
        assertEquals(200.0, gold(1), 0.001)
        assertEquals(MyOrderActivity::class.java.name, cashier.started())
    }

    /** J32 by WeChat: WeChat is not installed here; its pay answer (WXPayEntryActivity) then completes the payment. */
    @Test
    fun j32_wechatPayAnswer() {
        AppHarness.loginAs(backend, "13800000001")
        val main = AppHarness.launch(MainActivity::class.java).get()
        // Opens the cashier directly with an amount, an order number and 1.
        CheckStandActivity.open(main, "300.00", "OD20240601000001", 1)
        val cashier = AppHarness.next(main, CheckStandActivity::class.java).get()
        cashier.findViewById<View>(R.id.viewWeChat).click()
        cashier.findViewById<View>(R.id.btnPay).click()
        // The install_wx string is expected as the toast since WeChat is not installed in the test
        // environment.
        AppHarness.waitUntil { AppHarness.toast() == cashier.getString(R.string.install_wx) }

        // The payment answer is fed to a new WXPayEntryActivity's onResp; errCode 0 counts as
        // success.
        WXPayEntryActivity().onResp(PayResp().apply { errCode = 0; extData = "0" })
        AppHarness.settle()
        assertEquals("支付成功", AppHarness.toast())
        // Two activities are started, and their order is not fixed, so they are compared as a set.
        val started = List(2) { shadowOf(cashier).nextStartedActivity.component?.className }
        assertEquals(setOf(MainActivity::class.java.name, MyOrderActivity::class.java.name), started.toSet())
    }

    /** J33: search, the status tabs and each row action (cancel, contact, confirm, rebook). */
    @Test
    fun j33_trackOrders() {
        val orders = fromMine("13800000001", R.id.tvMyOrder, MyOrderActivity::class.java)
        orders.search(R.id.etSearch, "OD20240508000008")
        // Exactly one row, the searched order, is left, with its appeal status shown.
        AppHarness.waitUntil { orders.shown("tvOrderStatus") == "订单申诉中" && AppHarness.find(orders, "tvOrderStatus", 1) == null }

        orders.tap("待付款")
        orders.tap("取消订单")
        orders.tap("tvSubmit")
        // Cancelling sets status 9 in the backend, and the 去支付 row leaves the list.
        AppHarness.waitUntil { status(1) == 9 && AppHarness.find(orders, "去支付") == null }

        orders.tap("待服务")
        orders.tap("联系模特")
        AppHarness.waitUntil { orders.started() == P2PMessageActivity::class.java.name }

        orders.tap("待确认完成")
        orders.tap("确认完成")
        orders.tap("tvSubmit")
        AppHarness.waitUntil { status(5) == 4 }
        // Confirming completion credits the model's balance, which becomes 1100.0.
        assertEquals(1100.0, gold(2), 0.001)

        orders.tap("已取消")
        orders.tap("再次下单")
        // 再次下单 opens the model detail again so the order can be booked anew.
        assertEquals(ModelDetailActivity::class.java.name, orders.started())
    }

    /** J34: the detail of a served order, then 确认完成 from it (the model is paid, the buttons follow the status). */
    @Test
    fun j34_orderDetail() {
        val orders = fromMine("13800000001", R.id.tvMyOrder, MyOrderActivity::class.java)
        orders.tap("待确认完成")
        orders.tap("林小雨")
        val detail = AppHarness.next(orders, OrderDetailActivity::class.java).get()
        AppHarness.waitUntil { detail.text(R.id.tvServiceDate) == "2024-05-15~2024-05-15" }
        // The second tvContent view holds the order number.
        assertEquals("OD20240515000005", detail.shown("tvContent", 1))
        // The third button offers a refund appeal while the order is waiting for confirmation.
        assertEquals("申诉退款", detail.text(R.id.btnOrderThree))

        detail.tap("btnOrderOne")
        detail.tap("tvSubmit")
        // After confirming, the first button becomes 去评价, which follows the new status 4.
        AppHarness.waitUntil { detail.text(R.id.btnOrderOne) == "去评价" }
        assertEquals(4, status(5))
        assertEquals(1100.0, gold(2), 0.001)
    }

    /** J35: 去评价 in the list, a tag, a comment and the default five stars. */
    @Test
    fun j35_evaluate() {
        val orders = fromMine("13800000001", R.id.tvMyOrder, MyOrderActivity::class.java)
        orders.tap("待评价")
        orders.tap("去评价")
        val evaluate = AppHarness.next(orders, OrderEvaluateActivity::class.java).get()
        evaluate.tap("准时守约")
        evaluate.type(R.id.etRating, "很专业")
        evaluate.tap("tvPublish")
        AppHarness.waitUntil { AppHarness.toast() == "评价完成" }
        assertEquals(5, status(6))
        val comment = backend.state().getAsJsonArray("model_comments").last().asJsonObject
        // No star was touched, so the stored grade is the default 5; the one chosen tag is the
        // only entry.
        assertEquals(listOf("很专业", "5", "准时守约"),
            listOf(comment["comment"].asString, comment["comment_grade"].asString, comment.getAsJsonArray("comment_tags").single().asString))
        assertEquals(MyOrderActivity::class.java.name, evaluate.started())
    }

    /** J36: appeal from the list (a refund above the order is refused), its progress, then cancelling it. */
    @Test
    fun j36_appealAndCancel() {
        val orders = fromMine("13800000001", R.id.tvMyOrder, MyOrderActivity::class.java)
        orders.tap("待确认完成")
        orders.tap("申诉")
        val appeal = AppHarness.next(orders, AppealActivity::class.java).get()
        appeal.tap("btnSubmit")
        // Submitting the empty form opens no window, so no confirmation dialog is shown.
        assertTrue(AppHarness.windows().isEmpty())
        appeal.type(R.id.edtAppealCause, "迟到一小时")
        appeal.type(R.id.edtModelMoneyNumber, "500")
        appeal.tap("btnSubmit")
        appeal.tap("tvConfirm")
        // A refund of 500 is above the order amount and is refused after the confirm.
        AppHarness.waitUntil { AppHarness.toast() == "退款金额不能超过订单金额" }
        appeal.type(R.id.edtModelMoneyNumber, "50")
        appeal.tap("btnSubmit")
        appeal.tap("tvConfirm")
        AppHarness.waitUntil { appeal.isFinishing }
        assertEquals(6, status(5))

        val progress = AppHarness.next(appeal, AppealProgressActivity::class.java).get()
        // The refund shows with two decimals, 50 becoming 50.00.
        AppHarness.waitUntil { progress.text(R.id.tvRefundNumber) == "申请退款数量：50.00模币" }
        assertEquals("等待林小雨处理", progress.text(R.id.tvHandleProgress))
        progress.tap("btnCancel")
        progress.tap("tvConfirm")
        AppHarness.waitUntil { progress.isFinishing }
        assertEquals("订单申诉取消成功", AppHarness.toast())
        assertEquals(3, status(5))
        assertEquals(MyOrderActivity::class.java.name, progress.started())
    }

    /** J36 after the model refused: platform intervention, then cancelling the appeal. */
    @Test
    fun j36_interventionAfterRefusal() {
        // Both rows are changed before any screen loads, so the list and progress page show the
        // state that follows the model's refusal.
        row("appeals", 1).addProperty("status", 2)
        row("orders", 8).addProperty("appeal_status", 2)
        val orders = fromMine("13800000001", R.id.tvMyOrder, MyOrderActivity::class.java)
        orders.search(R.id.etSearch, "OD20240508000008")
        orders.tap("处理申诉")
        val progress = AppHarness.next(orders, AppealProgressActivity::class.java).get()
        progress.tap("平台介入")
        progress.tap("tvConfirm")
        AppHarness.waitUntil { progress.text(R.id.tvOrderOne) == "取消申诉" }
        // Platform intervention is stored as is_service_intervention = 1 on the appeal.
        assertEquals(1, row("appeals", 1)["is_service_intervention"].asInt)

        progress.tap("tvOrderOne")
        progress.tap("tvConfirm")
        AppHarness.waitUntil { progress.isFinishing }
        assertEquals(3, row("appeals", 1)["status"].asInt)
        assertEquals(3, status(8))
    }

    /** J37: accept one booking, reject another (the user is refunded), then a booking's detail. */
    @Test
    fun j37_acceptRejectAndDetail() {
        // Order 1's status is set to 1 before the model's screens load.
        row("orders", 1).addProperty("status", 1)
        val meet = fromMine("13800000002", R.id.tvMyOrderTaking, MeetOrderActivity::class.java)
        meet.tap("待接单")
        // Waits for a second 接单 button, meaning both bookings are listed.
        AppHarness.waitUntil { AppHarness.find(meet, "接单", 1) != null }
        meet.tap("接单")
        // The accepted order 2 reaches status 2, and only one 接单 button is left.
        AppHarness.waitUntil { status(2) == 2 && AppHarness.find(meet, "接单", 1) == null }
        meet.tap("拒单")
        // tvClock is the confirm button of the reject dialog.
        meet.tap("tvClock")
        AppHarness.waitUntil { status(1) == 10 }
        // Rejecting sets order 1 to status 10 and refunds user 1, whose balance becomes 800.0.
        assertEquals(800.0, gold(1), 0.001)

        meet.tap("待服务")
        meet.tap("小明")
        val detail = AppHarness.next(meet, MeetOrderDetailActivity::class.java).get()
        AppHarness.waitUntil { detail.text(R.id.tvServiceDate) == "2030-06-03~2030-06-04" }
        assertEquals("联系用户", detail.text(R.id.btnOrderOne))
    }

    /** J38: clock in on a due order; the location fix goes to the server. */
    @Test
    fun j38_clockIn() {
        val meet = fromMine("13800000002", R.id.tvMyOrderTaking, MeetOrderActivity::class.java)
        meet.tap("待打卡")
        meet.tap("打卡")
        meet.tap("tvClock")
        AppHarness.waitUntil { status(4) == 3 }
        // The clock-in location is stored on the order as a "lat,lng" string.
        assertEquals("30.27,120.15", row("orders", 4).getAsJsonObject("clock_in")["location"].asString)
    }

    /** J39: the model agrees to an appeal: refund and income settled, and the history holds no refusal. */
    @Test
    fun j39_agreeAppeal() {
        val meet = fromMine("13800000002", R.id.tvMyOrderTaking, MeetOrderActivity::class.java)
        meet.tap("处理申诉")
        val progress = AppHarness.next(meet, AppealProgressActivity::class.java).get()
        progress.tap("同意申诉")
        AppHarness.waitUntil { progress.shown("tvHandleProgress")?.endsWith("同意了退款") == true }
        // The history line is built from the appeal's judge_time as the backend stored it.
        assertEquals("林小雨于${row("appeals", 1)["judge_time"].asString}同意了退款", progress.shown("tvHandleProgress"))
        assertEquals(1, row("appeals", 1).getAsJsonArray("process").size())
        // No second tvAnimal view exists, so the history shows no refusal entry.
        assertEquals(null, progress.shown("tvAnimal", 1))
        assertEquals(5, status(8))
        // Agreeing settles both balances: the user's becomes 600.0 and the model's 1000.0.
        assertEquals(600.0, gold(1), 0.001)
        assertEquals(1000.0, gold(2), 0.001)
    }

    /** J39: the model refuses an appeal with a reason (required). */
    @Test
    fun j39_refuseAppeal() {
        val meet = fromMine("13800000002", R.id.tvMyOrderTaking, MeetOrderActivity::class.java)
        meet.tap("处理申诉")
        // re-created, as after a rotation, the progress page keeps the order
        val progress = AppHarness.next(meet, AppealProgressActivity::class.java).recreate().get()
        progress.tap("拒绝申诉")
        val refusal = AppHarness.next(progress, RefusalAppealActivity::class.java).get()
        refusal.tap("btnSubmit")
        // An empty reason is refused before any request is made.
        assertEquals("原因不能为空", AppHarness.toast())
        refusal.type(R.id.edtAppealCause, "已按时到场")
        refusal.tap("btnSubmit")
        AppHarness.waitUntil { refusal.isFinishing }
        assertEquals("拒绝申诉成功", AppHarness.toast())
        val appeal = row("appeals", 1)
        assertEquals(2, appeal["status"].asInt)
        // The refusal reason is the content of the appeal process's last entry.
        assertEquals("已按时到场", appeal.getAsJsonArray("process").last().asJsonObject["content"].asString)
    }

    /** J40: a fresh queue-jump shows its time left and is called back; an old one has expired; both open a chat. */
    @Test
    fun j40_hurryList() {
        // Uses the same timestamp format as the stored rows, so the new row counts as created now.
        val now = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
        // Adds hurry 2, created now, beside the older seeded one, so the list holds one live and
        // one expired entry.
        backend.state().getAsJsonArray("hurries").add(JsonObject().apply {
            addProperty("id", 2); addProperty("user_id", 5); addProperty("model_id", 2); addProperty("gold", 30)
            addProperty("status", 0); addProperty("create_time", now); addProperty("update_time", now)
        })
        val urgent = fromMine("13800000002", R.id.tvMyUrgentCry, MyUrgentCryActivity::class.java)
        AppHarness.waitUntil { urgent.shown("tvStatus", 1) == "已过期" }
        // The new entry counts down from just under 24 hours, so its time left begins with 23:59:.
        assertTrue(urgent.shown("tvStatus")!!.startsWith("剩余时间 23:59:"))
        assertEquals("路人甲", urgent.shown("tvName"))

        urgent.tap("tvState")
        val call = shadowOf(urgent).nextStartedActivity
        assertEquals(AVChatActivity::class.java.name, call.component?.className)
        // The call gets the fresh entry's id, 2, as a string extra.
        assertEquals("2", call.getStringExtra("id"))
        urgent.tap("ivCall")
        assertEquals(P2PMessageActivity::class.java.name, urgent.started())
        // n = 1 targets the expired row, whose state button also opens a chat.
        urgent.tap("tvState", 1)
        assertEquals(P2PMessageActivity::class.java.name, urgent.started())
    }
}
