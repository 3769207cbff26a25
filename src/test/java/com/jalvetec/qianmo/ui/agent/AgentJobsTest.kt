/*
 * Drives the agent, 我的 and image-upload screens end to end under Robolectric, against a
 * StubBackend started fresh in setUp and stopped in tearDown. Each test logs in by mobile number,
 * launches MainActivity on a tab and clicks through the activities that AppHarness.next picks up.
 * It uses waitUntil to poll for the asynchronous loads. Assertions read the shown texts through
 * texts() and the backend's JSON state. Some tests edit that state before launching, to shape the
 * data the screens load.
 */
package com.jalvetec.qianmo.ui.agent

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterViewFlipper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.jalvetec.lib.utils.manager.AccountManager
import com.jalvetec.qianmo.AppHarness
import com.jalvetec.qianmo.AppHarness.click
import com.jalvetec.qianmo.AppHarness.text
import com.jalvetec.qianmo.AppHarness.type
import com.jalvetec.qianmo.AppHarness.visible
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.ui.dynamic.PictureNewsActivity
import com.jalvetec.qianmo.ui.home.CheckStandActivity
import com.jalvetec.qianmo.ui.home.MainActivity
import com.jalvetec.qianmo.ui.home.PublishActivity
import com.jalvetec.qianmo.ui.mine.MyExtensionActivity
import com.jalvetec.qianmo.ui.mine.UserModelActivity
import com.jalvetec.qianmo.utils.getUserInfo
import okhttp3.OkHttpClient
import okhttp3.Request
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
import java.io.File

/** The agent jobs J59-J62, the 我的 summary J63 and the upload sub-job J77. */
@RunWith(RobolectricTestRunner::class)
class AgentJobsTest {

    /**
     * Assigned anew in setUp, so each test starts from its own backend state.
     */
    private lateinit var backend: StubBackend

    @Before
    fun setUp() {
        backend = AppHarness.startBackend()
        // Runs after the backend starts and before any screen is launched.
        AppHarness.grantPermissions()
    }

    @After
    fun tearDown() = AppHarness.tearDown(backend)

    /**
     * Finds the user record by id; first() throws if none matches. Gson hands back the stored
     * objects themselves, so addProperty on the result changes the backend state, which the j60
     * tests rely on.
     */
    private fun user(id: Long): JsonObject = backend.state().getAsJsonArray("users").map { it.asJsonObject }.first { it["id"].asLong == id }

    /** The texts of the shown views with this id under the view, in screen order. */
    private fun texts(view: View, id: Int): List<String> = when {
        // A hidden view drops its whole subtree, so rows that are not shown never count.
        view.visibility != View.VISIBLE -> emptyList()
        view.id == id && view is TextView -> listOf(view.text.toString())
        // Goes depth-first over the children in index order, so the rows of a list give their
        // texts one row after another.
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it), id) }
        else -> emptyList()
    }

    /**
     * Logs in as this mobile, launches a new MainActivity and switches to the tab. j63 calls it
     * three times, each time with a new login and a new activity.
     */
    private fun main(mobile: String, tab: Int): MainActivity {
        AppHarness.loginAs(backend, mobile)
        return AppHarness.launch(MainActivity::class.java).get().also {
            it.findViewById<View>(tab).click()
            AppHarness.settle()
        }
    }

    /** J59: the 经纪人 tab shows the top three agents on the podium (the first in the middle), the rest on the board, and the commission news. */
    @Test
    fun j59_agentBoardAndNews() {
        val main = main("13800000001", R.id.tvTabAgent)
        val cup = main.findViewById<RecyclerView>(R.id.rvCup)
        val board = main.findViewById<RecyclerView>(R.id.rvBoard)
        // The board filling up is the signal that the ranking has loaded, and the podium is read
        // after it.
        AppHarness.waitUntil { texts(board, R.id.tvName).size == 2 }
        // The top agent stands in the middle: 陈经纪 with 2600.00 is first and is listed between 王经纪
        // (1500.00) and 赵经纪 (900.00).
        assertEquals(listOf("王经纪", "陈经纪", "赵经纪"), texts(cup, R.id.tvName))
        assertEquals(listOf("1500.00/模币", "2600.00/模币", "900.00/模币"), texts(cup, R.id.tvPrice))
        assertEquals(listOf("周经纪", "吴经纪"), texts(board, R.id.tvName))
        // The board continues the ranking after the three agents on the podium, so its ranks start
        // at 4.
        assertEquals(listOf("4", "5"), texts(board, R.id.tvRank))
        // Two news items feed the flipper.
        assertEquals(2, main.findViewById<AdapterViewFlipper>(R.id.flipper).adapter.count)
        // User 1 is not an agent, so the two buttons offer creating a group and becoming an agent.
        assertEquals(listOf(main.getString(R.string.create_agent_group), main.getString(R.string.be_agent)),
            listOf(main.text(R.id.tvAgentFirst), main.text(R.id.tvAgentSecond)))
    }

    /** J59 with a single agent: a blank entry goes before it, so the agent stands in the podium's middle slot. */
    @Test
    fun j59_singleAgentStandsInTheMiddle() {
        // Clears is_broker on every user except id 3, which leaves 王经纪 as the only agent.
        backend.state().getAsJsonArray("users").forEach { if (it.asJsonObject["id"].asLong != 3L) it.asJsonObject.addProperty("is_broker", 0) }
        val main = main("13800000001", R.id.tvTabAgent)
        val cup = main.findViewById<RecyclerView>(R.id.rvCup)
        // Two items: the blank entry and the one agent.
        AppHarness.waitUntil { cup.adapter!!.itemCount == 2 }
        AppHarness.settle()
        // The blank entry has an empty name and an empty amount, so its price text is only the
        // suffix: "" + "/模币", against "1500.00" + "/模币" for the agent.
        assertEquals(listOf("", "王经纪"), texts(cup, R.id.tvName))
        assertEquals(listOf("/模币", "1500.00/模币"), texts(cup, R.id.tvPrice))
    }

    /** J60: becoming an agent shows the invites reached against those needed, and the fee paid from the balance makes an agent. */
    @Test
    fun j60_becomeAgentPaysFeeFromBalance() {
        // Makes user 4 an invitee of user 1, which gives the one invite counted below.
        user(4).addProperty("inviter", 1)
        val main = main("13800000001", R.id.tvTabAgent)
        main.findViewById<View>(R.id.tvAgentSecond).click()
        val create = AppHarness.next(main, AgentCreateActivity::class.java).get()
        AppHarness.waitUntil { create.text(R.id.tvNote).isNotEmpty() }
        assertEquals("已邀请模特1人", create.text(R.id.tvNumber))
        // One invite reached and two still needed make three required, and the member list shows
        // three rows to match.
        assertEquals("还需邀请2人", create.text(R.id.tvNote))
        assertEquals(3, create.findViewById<RecyclerView>(R.id.rvMember).adapter!!.itemCount)
        assertEquals("立即成为", create.text(R.id.tvCreate))

        create.findViewById<View>(R.id.tvCreate).click()
        // The fee order is made asynchronously, so the test waits for the cashier to be started
        // before taking it.
        AppHarness.waitUntil { shadowOf(create).peekNextStartedActivity() != null }
        val cashier = AppHarness.next(create, CheckStandActivity::class.java).get()
        assertEquals("99.00", cashier.text(R.id.tvPayPrice))
        cashier.findViewById<View>(R.id.btnPay).click()
        AppHarness.waitUntil { AppHarness.toast() == "支付成功" }
        assertEquals(1, user(1)["is_broker"].asInt)
        // The 99.00 fee comes off recharge_gold and leaves 401.0, so the balance held 500.0
        // before. The tolerance absorbs floating-point error.
        assertEquals(401.0, user(1)["recharge_gold"].asDouble, 0.001)
        // The cached account info is updated too, not only the server's record.
        assertEquals(1, AccountManager.getUserInfo()?.is_broker)
        // The main screen that is already open swaps its first button to the my_users text without
        // relaunching.
        AppHarness.waitUntil { main.text(R.id.tvAgentFirst) == main.getString(R.string.my_users) }

        main.findViewById<View>(R.id.tvTabMine).click()
        // The 我的 tab now shows the agent centre.
        AppHarness.waitUntil { main.visible(R.id.viewAgentCenter) }
    }

    /** J60 for a group: the app asks for the group name before any fee order is made. */
    @Test
    fun j60_createGroupNeedsName() {
        val main = main("13800000001", R.id.tvTabAgent)
        // The first button here creates a group, which needs a name.
        main.findViewById<View>(R.id.tvAgentFirst).click()
        val create = AppHarness.next(main, AgentCreateActivity::class.java).get()
        AppHarness.waitUntil { create.text(R.id.tvNote).isNotEmpty() }
        assertTrue(create.visible(R.id.etAgentGroupName))
        create.findViewById<View>(R.id.tvCreate).click()
        AppHarness.waitUntil { AppHarness.toast() == "请填写经纪社名称" }
        // The missing name stops the flow before any fee order reaches the backend.
        assertEquals(0, backend.state().getAsJsonArray("fees").size())
    }

    /** J61: the agent's 我的用户 and 我的模特 list the people they invited with what each contributed. */
    @Test
    fun j61_myUsersAndMyModels() {
        // Mobile 13800000003 is the agent 王经纪.
        val main = main("13800000003", R.id.tvTabMine)
        AppHarness.waitUntil { main.visible(R.id.viewAgentCenter) }
        main.findViewById<View>(R.id.tvMyUsers).click()
        val members = AppHarness.next(main, UserModelActivity::class.java).get()
        // There are three names but only two contributions, because the first row, 王经纪, has no
        // contribution text. Waiting for two therefore means both invitees are in.
        AppHarness.waitUntil { texts(members.window.decorView, R.id.tvContribute).size == 2 }
        assertEquals(listOf("王经纪", "小明", "路人甲"), texts(members.window.decorView, R.id.tvName))
        assertEquals(listOf("120.00/模币", "0.00/模币"), texts(members.window.decorView, R.id.tvContribute))

        // Switches to the models tab, found by its label.
        AppHarness.find(members, "我的模特")!!.click()
        AppHarness.waitUntil { "林小雨" in texts(members.window.decorView, R.id.tvName) }
        assertEquals(listOf("王经纪", "林小雨", "苏晴"), texts(members.window.decorView, R.id.tvName))
    }

    /** J62: 我的推广 shows the server's invite poster, and 保存图片 saves it to the downloads. */
    @Test
    fun j62_invitePosterSaved() {
        val main = main("13800000003", R.id.tvTabMine)
        main.findViewById<View>(R.id.tvMyExtension).click()
        val poster = AppHarness.next(main, MyExtensionActivity::class.java).get()
        // imgUrl stays empty until the poster address arrives from the server.
        AppHarness.waitUntil { poster.imgUrl.isNotEmpty() }
        assertEquals(backend.baseUrl() + "files/poster_3.png", poster.imgUrl)
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // Counted before saving; listFiles() returns null when the folder does not exist, which
        // counts as 0.
        val before = downloads.listFiles()?.size ?: 0
        poster.findViewById<View>(R.id.tvSavePicture).click()
        AppHarness.waitUntil { AppHarness.toast() == poster.getString(R.string.save_picture_success) }
        // Only non-empty files count now, so the save must add one file with content.
        assertEquals(before + 1, downloads.listFiles()!!.count { it.length() > 0 })
    }

    /** J63: 我的 shows each account's counts and the centre its role has: none for a user, the model centre with the
     *  balance for a model, the agent centre for an agent. */
    @Test
    fun j63_mineSummary() {
        val user = main("13800000001", R.id.tvTabMine)
        AppHarness.waitUntil { user.text(R.id.tvNickname) == "小明" }
        // User 1 follows one account and has one fan.
        assertEquals(listOf("ID：1", "1", "1"), listOf(user.text(R.id.tvUserId), user.text(R.id.tvFollowNum), user.text(R.id.tvFansNum)))
        assertFalse(user.visible(R.id.viewModelCenter) || user.visible(R.id.viewAgentCenter))
        // One advert row for a plain user.
        assertEquals(1, user.findViewById<RecyclerView>(R.id.rvAd).adapter!!.itemCount)

        val model = main("13800000002", R.id.tvTabMine)
        AppHarness.waitUntil { model.text(R.id.tvNickname) == "林小雨" }
        assertTrue(model.visible(R.id.viewModelCenter))
        assertFalse(model.visible(R.id.viewAgentCenter))
        // The balance appears as a plain Double string, 800.0, not with two decimals.
        assertEquals("800.0", model.text(R.id.tvModelMoneyNum))
        assertEquals("2", model.text(R.id.tvFansNum))

        val agent = main("13800000003", R.id.tvTabMine)
        AppHarness.waitUntil { agent.text(R.id.tvNickname) == "王经纪" }
        assertTrue(agent.visible(R.id.viewAgentCenter))
        assertFalse(agent.visible(R.id.viewModelCenter))
        // Logging in as the agent refreshes the cached account info to is_broker 1.
        assertEquals(1, AccountManager.getUserInfo()?.is_broker)
    }

    /** J77: a model's image post uploads the picked picture; the server stores and serves it, and the post carries its URL. */
    @Test
    fun j77_uploadStoredAndUrlUsed() {
        // Mobile 13800000002 is the model 林小雨, user id 2.
        val main = main("13800000002", R.id.tvTabDynamic)
        main.findViewById<View>(R.id.tvPublish).click()
        val publish = AppHarness.next(main, PublishActivity::class.java).get()
        publish.findViewById<View>(R.id.viewPublishArticle).click()
        val post = AppHarness.next(publish, PictureNewsActivity::class.java).get()
        // The first cell of the picture grid opens the picker.
        post.findViewById<RecyclerView>(R.id.rvImg).getChildAt(0).click()
        val picker = shadowOf(post).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        val picked = File(post.cacheDir, "picked.png")
        // Writes a 64x64 PNG into the cache, so the picked file has real content to compare later.
        picked.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Returns the file's Uri as the picker's result.
        shadowOf(post).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // The grid reaching two items signals that the upload has finished and the picture was
        // added.
        AppHarness.waitUntil { post.findViewById<RecyclerView>(R.id.rvImg).adapter!!.itemCount == 2 }

        // single() requires exactly one stored upload, and that upload must belong to uid 2.
        val upload = backend.state().getAsJsonArray("uploads").single().asJsonObject
        assertEquals(2, upload["uid"].asInt)
        val url = backend.baseUrl() + "files/" + upload["name"].asString
        // Fetches the stored file with a separate plain client, by the name the backend gave it.
        val served = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }
        // The bytes match exactly, so the picture is sent, stored and served unchanged.
        assertTrue(served.contentEquals(picked.readBytes()))

        post.type(R.id.etTitle, "新的图文")
        AppHarness.find(post, "发布")!!.click()
        AppHarness.waitUntil { post.isFinishing }
        // The newest article is the one just posted.
        val article = backend.state().getAsJsonArray("articles").last().asJsonObject
        assertEquals("新的图文", article["description"].asString)
        // Its only image is the uploaded file's URL.
        assertEquals(url, article["images"].asJsonArray.single().asString)
    }
}
