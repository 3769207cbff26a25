package com.jalvetec.qianmo.ui.home

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.jalvetec.qianmo.AppHarness
import com.jalvetec.qianmo.AppHarness.click
import com.jalvetec.qianmo.AppHarness.text
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.ui.mine.BlackListActivity
import com.jalvetec.qianmo.ui.mine.RechargeActivity
import com.jalvetec.qianmo.ui.mine.SetActivity
import com.jalvetec.qianmo.ui.mine.UserProfileActivity
import com.netease.nim.avchatkit.activity.AVChatActivity
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.StubBackend
import java.time.Duration

/** The profile and social jobs J20-J30: model and user pages, follow, block, gifts, chat, calls, fans, evaluations, share. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {

    private lateinit var backend: StubBackend
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        backend = AppHarness.startBackend()
        AppHarness.grantPermissions()
    }

    @After
    fun tearDown() = AppHarness.tearDown(backend)

    /** Logs in (user 1 小明, 500 模币, by default), opens the main screen and from it the page of user [id]. */
    private fun page(id: Long, mobile: String = "13800000001"): ModelDetailActivity {
        AppHarness.loginAs(backend, mobile)
        main = AppHarness.launch(MainActivity::class.java).get()
        ModelDetailActivity.open(main, id)
        return AppHarness.next(main, ModelDetailActivity::class.java).get()
    }

    private fun modelPage(mobile: String = "13800000001") = page(2, mobile).also { m ->
        AppHarness.waitUntil { m.text(R.id.tvName) == "林小雨" }
    }

    private fun rows(table: String, match: (JsonObject) -> Boolean) =
        backend.state().getAsJsonArray(table).map { it.asJsonObject }.filter(match)

    private fun balance(id: Long) = rows("users") { it["id"].asLong == id }.single()["recharge_gold"].asDouble

    private fun follows(a: Long, b: Long) = rows("follows") { it["user_id"].asLong == a && it["target_id"].asLong == b }.isNotEmpty()

    private fun blocked(a: Long, b: Long) = rows("blacklist") { it["user_id"].asLong == a && it["target_id"].asLong == b }.isNotEmpty()

    private fun click(activity: Activity, name: String, n: Int = 0) {
        val view = AppHarness.find(activity, name, n)
        assertNotNull("no view $name", view)
        view!!.performClick()
        AppHarness.settle(300)
    }

    /** J20: a home card opens the model page: its data, the 资料 tab (connect rate) and the 动态 tab; the visit is recorded. */
    @Test
    fun j20_modelPage() {
        AppHarness.loginAs(backend, "13800000001")
        main = AppHarness.launch(MainActivity::class.java).get()
        AppHarness.waitUntil { AppHarness.find(main, "林小雨") != null }
        click(main, "林小雨")
        val model = AppHarness.next(main, ModelDetailActivity::class.java).get()
        AppHarness.waitUntil { model.text(R.id.tvName) == "林小雨" }
        assertEquals("30模币/分钟", model.text(R.id.tvPrice))
        assertTrue(model.text(R.id.tvDate).endsWith("上线"))
        AppHarness.waitUntil { AppHarness.find(model, "tvModelRate") != null }
        assertEquals("98%", (AppHarness.find(model, "tvModelRate") as TextView).text.toString())
        click(model, "动态")
        AppHarness.waitUntil { AppHarness.find(model, "走秀练习视频") != null }
        assertTrue(rows("browses") { it["user_id"].asLong == 1L && it["target_id"].asLong == 2L }.isNotEmpty())
    }

    /** J21: a user without model data opens on the user page: profile, 资料 and the 图文 tab with the user's articles. */
    @Test
    fun j21_userPage() {
        val card = page(3)
        AppHarness.waitUntil { card.isFinishing }
        val screen = AppHarness.next(card, UserProfileActivity::class.java)
        val user = screen.get()
        AppHarness.waitUntil { user.text(R.id.tvUserName) == "王经纪" }
        assertEquals("ID:3", user.text(R.id.tvUserId))
        assertEquals("0人", user.text(R.id.tvFansNum))
        assertEquals("关注2  粉丝0", user.text(R.id.tvFollowFans))
        click(user, "图文")
        AppHarness.waitUntil { AppHarness.find(user, "如何成为一名职业模特") != null }
        click(user, "视频")
        click(user, "图文")
        // re-created, as after a rotation: the restored 图文 and 视频 tabs keep the user
        val again = screen.recreate().get()
        AppHarness.waitUntil { AppHarness.find(again, "如何成为一名职业模特") != null }
    }

    /** J22: the follow button unfollows and follows again, on the server too. */
    @Test
    fun j22_followUnfollow() {
        val model = modelPage()
        assertEquals("已关注", model.text(R.id.tvAttention))
        model.findViewById<View>(R.id.tvAttention).click()
        AppHarness.waitUntil { model.text(R.id.tvAttention) == "关注" }
        assertTrue(!follows(1, 2))
        model.findViewById<View>(R.id.tvAttention).click()
        AppHarness.waitUntil { model.text(R.id.tvAttention) == "已关注" }
        assertTrue(follows(1, 2))
    }

    /** J23: the more menu blocks the model and unblocks it. */
    @Test
    fun j23_blockUnblock() {
        val model = modelPage()
        model.findViewById<View>(R.id.ivMore).click()
        model.findViewById<View>(R.id.tvBlock).click()
        AppHarness.waitUntil { model.text(R.id.tvBlock) == "取消屏蔽" }
        assertTrue(blocked(1, 2))
        model.findViewById<View>(R.id.ivMore).click()
        model.findViewById<View>(R.id.tvBlock).click()
        AppHarness.waitUntil { model.text(R.id.tvBlock) == "屏蔽此人" }
        assertTrue(!blocked(1, 2))
    }

    /** J24: settings › blacklist lists the blocked user, a row opens that user's page, 移除 takes the user off. */
    @Test
    fun j24_blacklist() {
        AppHarness.loginAs(backend, "13800000001")
        val set = AppHarness.launch(SetActivity::class.java).get()
        set.findViewById<View>(R.id.tvBlackList).click()
        val list = AppHarness.next(set, BlackListActivity::class.java).get()
        AppHarness.waitUntil { AppHarness.find(list, "路人甲") != null }
        click(list, "路人甲")
        val user = AppHarness.next(list, UserProfileActivity::class.java).get()
        AppHarness.waitUntil { user.text(R.id.tvUserName) == "路人甲" }
        assertEquals("取消屏蔽", user.text(R.id.tvBlock))

        click(list, "tvDelete")
        click(list, "移除")
        AppHarness.waitUntil { AppHarness.find(list, "路人甲") == null }
        assertTrue(!blocked(1, 5))
    }

    /** J25: 送礼 with no gift chosen says 请选择礼物; a rose is given, shown, and costs 10 模币. */
    @Test
    fun j25_gift() {
        val model = modelPage()
        model.findViewById<View>(R.id.tvGift).click()
        AppHarness.waitUntil { AppHarness.find(model, "tvSend") != null }
        click(model, "tvSend")
        assertEquals("请选择礼物", AppHarness.toast())
        click(model, "玫瑰")
        click(model, "tvSend")
        AppHarness.waitUntil { AppHarness.toast() == "赠送成功" }
        assertEquals("赠送了玫瑰", model.text(R.id.tvGiftName))
        assertEquals(490.0, balance(1), 0.0)
        assertEquals(1, rows("gift_logs") { it["user_id"].asLong == 1L && it["gift_id"].asLong == 1L }.size)
    }

    /** J26: 私聊 opens the chat; its 礼物, 视频面试 and 下单 actions find the model through the chat account. */
    @Test
    fun j26_chat() {
        val model = modelPage()
        model.findViewById<View>(R.id.tvCall).click()
        AppHarness.settle()
        val chat = AppHarness.next(model, P2PMessageActivity::class.java).get()
        click(chat, "礼物")
        AppHarness.waitUntil { AppHarness.find(chat, "tvSend") != null }
        click(chat, "爱心")
        click(chat, "tvSend")
        AppHarness.waitUntil { AppHarness.find(chat, "爱心") != null && AppHarness.windows().isEmpty() }
        assertEquals(450.0, balance(1), 0.0)

        click(chat, "视频面试")
        AppHarness.waitUntil { shadowOf(chat).peekNextStartedActivity() != null }
        val call = AppHarness.next(chat, AVChatActivity::class.java).get()
        assertNotNull(AppHarness.find(call, "林小雨"))

        click(chat, "下单")
        val order = AppHarness.next(chat, ModelDetailActivity::class.java).get()
        AppHarness.waitUntil { AppHarness.find(order, "tvConfirmOrder") != null }
    }

    /** J27: 视频面试 calls the model; unanswered, 请求立即回电 pays a queue jump; an answered call past the balance opens 充值. */
    @Test
    fun j27_interviewAndQueueJump() {
        val model = modelPage()
        model.findViewById<View>(R.id.viewVideo).click()
        AppHarness.waitUntil { shadowOf(model).peekNextStartedActivity() != null }
        val call = AppHarness.next(model, AVChatActivity::class.java).get()
        click(call, "请求立即回电")
        AppHarness.waitUntil { AppHarness.find(model, "20模币") != null }
        click(model, "50模币")
        click(model, "tvConfirm")
        AppHarness.waitUntil { AppHarness.find(model, "btnConfirm") != null }
        assertEquals(450.0, balance(1), 0.0)
        assertEquals(1, rows("hurries") { it["user_id"].asLong == 1L && it["model_id"].asLong == 2L && it["gold"].asInt == 50 }.size)
        click(model, "btnConfirm")

        model.findViewById<View>(R.id.viewVideo).click()
        AppHarness.waitUntil { shadowOf(model).peekNextStartedActivity() != null }
        val answered = AppHarness.next(model, AVChatActivity::class.java).get()
        click(answered, "对方已接听")
        // 500 模币 (as cached at login) pay 16 minutes at 30 模币; the 17th would pass the balance.
        repeat(15) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1)) }
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        assertEquals(RechargeActivity::class.java.name,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component?.className)
    }

    /** J27 refused: a user without balance is told so and no call starts. */
    @Test
    fun j27_interviewRefusedWithoutBalance() {
        val model = modelPage("13800000005")
        model.findViewById<View>(R.id.viewVideo).click()
        AppHarness.waitUntil { AppHarness.toast() == "您的账户余额不足，无法发起视频面试" }
        assertEquals(null, shadowOf(model).nextStartedActivity)
    }

    /** J28: the fans row lists the model's fans; a fan opens the fan's page. */
    @Test
    fun j28_fans() {
        val model = modelPage()
        click(model, "viewFan")
        val fans = AppHarness.next(model, FanGroupActivity::class.java).get()
        AppHarness.waitUntil { AppHarness.find(fans, "王经纪") != null }
        assertNotNull(AppHarness.find(fans, "小明"))
        click(fans, "王经纪")
        val user = AppHarness.next(fans, UserProfileActivity::class.java).get()
        AppHarness.waitUntil { user.text(R.id.tvUserName) == "王经纪" }
    }

    /** J28: the fans screen on top, opened again for another user, keeps that user when it is refreshed. */
    @Test
    fun j28_fansReopenedForAnotherUser() {
        val model = modelPage()
        click(model, "viewFan")
        val screen = AppHarness.next(model, FanGroupActivity::class.java)
        val fans = screen.get()
        // each list's load-more after its first page answers before the next request, so no answer lands after another's
        val list = fans.findViewById<RecyclerView>(R.id.rvFanGroup)
        AppHarness.waitUntil { AppHarness.find(fans, "王经纪") != null && AppHarness.allLoaded(list) }
        FanGroupActivity.start(fans, 1)
        screen.newIntent(shadowOf(fans).nextStartedActivity)
        AppHarness.waitUntil { AppHarness.find(fans, "林小雨") != null && AppHarness.find(fans, "王经纪") == null && AppHarness.allLoaded(list) }
        fans.findViewById<SmartRefreshLayout>(R.id.refreshFans).autoRefresh()
        AppHarness.settle(1500)
        assertNotNull(AppHarness.find(fans, "林小雨"))
        assertEquals(null, AppHarness.find(fans, "王经纪"))
    }

    /** J29: 查看全部 lists the evaluations; a flower on 小明's own evaluation is counted on the server and shown. */
    @Test
    fun j29_evaluations() {
        val model = modelPage()
        AppHarness.waitUntil { AppHarness.find(model, "tvCommentMore") != null }
        click(model, "tvCommentMore")
        val all = AppHarness.next(model, AllEvaluateActivity::class.java).get()
        AppHarness.waitUntil { AppHarness.find(all, "非常专业，准时到达") != null }
        val flower = { (AppHarness.find(all, "tvFlower", 1) as TextView).text.toString() }
        assertEquals("0", flower())
        click(all, "tvFlower", 1)
        AppHarness.waitUntil { flower() == "1" }
        assertEquals("[1]", rows("model_comments") { it["id"].asLong == 1L }.single()["likes"].toString())
    }

    /** J30: the share popup offers six channels; none of their apps is installed here, so each says so (Weibo sends nothing). */
    @Test
    fun j30_share() {
        val model = modelPage()
        AppHarness.waitUntil { model.viewModel.shareInfoLiveData.value?.response?.data != null }
        val answers = mapOf("tvWeChat" to "请先安装微信", "tvCircle" to "请先安装微信", "tvQQ" to "请先安装QQ",
            "tvZone" to "请先安装QQ", "tvAliPay" to "请先安装支付宝")
        for ((channel, answer) in answers) {
            model.findViewById<View>(R.id.ivShare).click()
            click(model, channel)
            assertEquals(answer, AppHarness.toast())
            assertTrue(AppHarness.windows().isEmpty())
        }
        model.findViewById<View>(R.id.ivShare).click()
        click(model, "tvWeiBo")
        assertNotNull(model.wbShareHandler)
    }
}
