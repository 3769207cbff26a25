/*
 * Robolectric tests drive the notice screens end to end against a StubBackend and then check both
 * the shown views and the backend's stored JSON rows. Each test logs a mobile in through
 * AppHarness before it launches a screen, and follows every screen that screen opens with
 * AppHarness.next. The tap helper waits until a view matching an id name or a text exists, then
 * clicks it. The pick helper runs a screen opened for a result and passes its result back to the
 * caller. The rows, notice and applicant helpers read the backend state after each action, so
 * every assertion checks what the server side recorded as well as what the UI shows.
 */
package com.jalvetec.qianmo.ui.home

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.DatePicker
import android.widget.EditText
import android.widget.RatingBar
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonObject
import com.jalvetec.qianmo.AppHarness
import com.jalvetec.qianmo.AppHarness.click
import com.jalvetec.qianmo.AppHarness.text
import com.jalvetec.qianmo.AppHarness.type
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.circular.CircularListEntity
import com.jalvetec.qianmo.ui.mine.AnnouncementDetailActivity
import com.jalvetec.qianmo.ui.mine.AppealProgressActivity
import com.jalvetec.qianmo.ui.mine.MyAnnounceActivity
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.StubBackend
import java.io.File
import java.util.Calendar

/** The notice jobs J41-J47: the square, joining, publishing, my published notices, evaluating, appeals, joined notices. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1400dp")
class NoticeJobsTest {

    /**
     * Assigned in setUp before every test; being lateinit, any use before that throws.
     */
    private lateinit var backend: StubBackend

    /**
     * The backend is started anew and permissions granted before each test, so no test depends on
     * another's run order.
     */
    @Before
    fun setUp() {
        backend = AppHarness.startBackend()
        AppHarness.grantPermissions()
    }

    /**
     * Hands the same backend instance back to the harness, pairing with the start in setUp.
     */
    @After
    fun tearDown() = AppHarness.tearDown(backend)

    /**
     * Reads one named top-level array of the backend state and views each element as a JSON
     * object; a non-object element makes asObject throw.
     */
    private fun rows(name: String) = backend.state().getAsJsonArray(name).map { it.asJsonObject }

    /**
     * first throws NoSuchElementException when no notice carries the id, so a wrong id fails the
     * test loudly.
     */
    private fun notice(id: Int) = rows("notices").first { it["id"].asInt == id }

    /**
     * last is used, so when a user appears more than once among a notice's applicants the latest
     * entry is checked; no match throws.
     */
    private fun applicant(noticeId: Int, userId: Int): JsonObject =
        notice(noticeId).getAsJsonArray("applicants").map { it.asJsonObject }.last { it["user_id"].asInt == userId }

    /**
     * Waits for the n-th match (0 is the first) to appear, then looks it up again and clicks it; a
     * view that never appears ends in the harness wait's failure.
     */
    private fun Activity.tap(name: String, n: Int = 0) {
        AppHarness.waitUntil { AppHarness.find(this, name, n) != null }
        AppHarness.find(this, name, n)!!.click()
    }

    /**
     * The cast is unchecked because the adapter's type arguments are erased at runtime; a list
     * whose adapter is not a BaseQuickAdapter throws ClassCastException here.
     */
    @Suppress("UNCHECKED_CAST")
    private fun Activity.titles(list: Int) =
        (findViewById<RecyclerView>(list).adapter as BaseQuickAdapter<CircularListEntity, *>).data.map { it.title }

    /** Runs a screen opened for a result, then hands its result back. */
    private fun <T : Activity> Activity.pick(type: Class<T>, steps: T.() -> Unit) {
        // The screen this activity started, expected to be of the given type.
        val screen = AppHarness.next(this, type).get()
        // steps runs with the picked screen as receiver, so a tap inside the block searches that
        // screen, not the caller.
        screen.steps()
        // The result is only read once the screen is finishing, after its own code has set it.
        AppHarness.waitUntil { screen.isFinishing }
        AppHarness.returnResult(screen, this)
    }

    /**
     * Depth-first search of the view tree: the first DatePicker in child order wins, and null
     * comes back when the tree holds none.
     */
    private fun datePicker(view: View): DatePicker? = when (view) {
        is DatePicker -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { datePicker(view.getChildAt(it)) }
        else -> null
    }

    /**
     * The login has to come before the launch so the screen loads its data as this user.
     */
    private fun square(mobile: String): CircularSquareActivity {
        AppHarness.loginAs(backend, mobile)
        return AppHarness.launch(CircularSquareActivity::class.java).get()
    }

    private fun publishDetail(id: Int): CircularPublishDetailActivity {
        AppHarness.loginAs(backend, "13800000003")
        // CIRCULAR_ID selects which notice the publisher's detail screen loads.
        val intent = Intent(Intent.ACTION_VIEW).putExtra(CircularPublishDetailActivity.CIRCULAR_ID, id)
        return AppHarness.launch(CircularPublishDetailActivity::class.java, intent).get()
    }

    /** J41: the home page's 通告广场 row opens the square; a tag from the "more" popup and a city filter it together. */
    @Test
    fun j41_squareWithTagAndCity() {
        AppHarness.loginAs(backend, "13800000002")
        val main = AppHarness.launch(MainActivity::class.java).get()
        main.tap("tvNoticeSquare")
        val square = AppHarness.next(main, CircularSquareActivity::class.java).get()
        // The list fills asynchronously, so the exact titles are compared only after a first
        // non-empty answer.
        AppHarness.waitUntil { square.titles(R.id.rvCircularList).isNotEmpty() }
        assertEquals(listOf("车展礼仪模特招募", "服装平面拍摄"), square.titles(R.id.rvCircularList))

        // The tag comes from the popup that tvCircularMore opens; choosing it leaves one of the
        // two titles.
        square.tap("tvCircularMore")
        square.tap("T台走秀")
        AppHarness.waitUntil { square.titles(R.id.rvCircularList).size == 1 }
        assertEquals(listOf("车展礼仪模特招募"), square.titles(R.id.rvCircularList))
        // Closes the top window, the tag popup, so the following taps reach the square itself.
        AppHarness.backOnWindow()

        square.tap("tvSquareLocation")
        // The city is chosen on LocationActivity and handed back through its result.
        square.pick(LocationActivity::class.java) { tap("广州市") }
        // With the tag still chosen and the city changed, no notice matches, so the list empties.
        AppHarness.waitUntil { square.titles(R.id.rvCircularList).isEmpty() }
        // Tapping the same tag again changes the filter, after which only the Guangzhou notice
        // shows.
        square.tap("T台走秀")
        AppHarness.waitUntil { square.titles(R.id.rvCircularList) == listOf("服装平面拍摄") }
        assertEquals("广州市", square.text(R.id.tvSquareLocation))
    }

    /** J42: a free notice is joined from its detail (抢单成功); one with a deposit opens the cashier for it. */
    @Test
    fun j42_detailAndJoin() {
        val square = square("13800000002")
        square.tap("车展礼仪模特招募")
        val detail = AppHarness.next(square, CircularDetailActivity::class.java).get()
        // The progress text appears only after the detail has loaded, which is the sign the join
        // button can be used.
        AppHarness.waitUntil { detail.text(R.id.tvApplyProgress) == "1人/2人" }
        detail.tap("tvConfirm")
        // tvConfirmOrder is the second confirmation, after tvConfirm.
        detail.tap("tvConfirmOrder")
        AppHarness.waitUntil { detail.isFinishing }
        assertEquals("抢单成功", AppHarness.toast())
        // The backend records both the applicant's new status and the notice's own status after
        // the join.
        assertEquals(2, applicant(1, 2)["status"].asInt)
        assertEquals(2, notice(1)["status"].asInt)

        // n = 1 picks the second row's join button, the notice that asks for a deposit.
        square.tap("tvLoot", 1)
        square.tap("tvConfirmOrder")
        AppHarness.waitUntil { square.isFinishing }
        val cashier = shadowOf(square).nextStartedActivity
        assertEquals(CheckStandActivity::class.java.name, cashier.component?.className)
        assertEquals(0, applicant(2, 2)["status"].asInt)
        // The cashier receives the deposit amount as a two-decimal string.
        assertEquals("20.00", cashier.getStringExtra(CheckStandActivity.MONEY))
    }

    /** J43: an empty form asks for a title; a broker's notice with skill, dates, deadline and a photo goes to the cashier. */
    @Test
    fun j43_publish() {
        val square = square("13800000003")
        square.tap("viewPostCircular")
        val publish = AppHarness.next(square, CircularPublishActivity::class.java).get()
        // The address field is filled only when the screen has finished its start-up, so the form
        // is used after that.
        AppHarness.waitUntil { publish.text(R.id.tvAddress).isNotEmpty() }
        publish.tap("viewCheck")
        publish.tap("tvPublish")
        // Even with viewCheck ticked, an empty title is the check the test expects to fail first.
        assertEquals("请输入标题", AppHarness.toast())

        publish.type(R.id.etTitle, "夏季新品拍摄")
        publish.type(R.id.etPeopleCount, "2")
        publish.type(R.id.etFee, "300")
        publish.type(R.id.etContent, "棚拍")
        publish.tap("fyServiceDate")
        // ">" moves the range picker to next month; days 10 and 12 become the service range,
        // matching the month computed next.
        publish.pick(RangeDateActivity::class.java) { tap(">"); tap("10"); tap("12"); tap("tvConfirm") }
        val month = Calendar.getInstance().apply { add(Calendar.MONTH, 1) }
        publish.tap("fyBookDate")
        val today = Calendar.getInstance() // the picker opens at today
        // Calendar months and DatePicker months are both zero-based, so the two lists compare
        // directly.
        assertEquals(listOf(today[Calendar.YEAR], today[Calendar.MONTH], today[Calendar.DAY_OF_MONTH]), datePicker(AppHarness.windows().last())!!.let { listOf(it.year, it.month, it.dayOfMonth) })
        // Day 5 of next month lies before the service start on the 10th, so the deadline is
        // accepted.
        datePicker(AppHarness.windows().last())!!.updateDate(month[Calendar.YEAR], month[Calendar.MONTH], 5)
        publish.tap("OK")
        publish.tap("请选择模特类型")
        publish.pick(SelectSkillActivity::class.java) { tap("平面拍摄"); tap("btnConfirm") }
        publish.tap("+ 添加")
        // The photo picker's intent is taken so a result can be answered for it.
        val picker = shadowOf(publish).nextStartedActivity
        val photo = File(publish.cacheDir, "photo.png")
        // Writes a real 8x8 PNG to the cache so the screen has an actual file to read and upload.
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // The picture list grows to two items once the photo is in.
        AppHarness.waitUntil { publish.findViewById<RecyclerView>(R.id.rvPicture).adapter!!.itemCount == 2 }

        publish.tap("tvPublish")
        publish.tap("tvPay")
        AppHarness.waitUntil { publish.isFinishing }
        assertEquals(CheckStandActivity::class.java.name, shadowOf(publish).nextStartedActivity.component?.className)
        val n = rows("notices").last()
        assertEquals("夏季新品拍摄", n["title"].asString)
        // The chosen model type is stored as the tags array [1].
        assertEquals("[1]", n["tags"].toString())
        // The service start keeps the month unpadded while the deadline pads it: for month 3 the
        // values end "-3-10" and "-03-05".
        assertEquals("${month[Calendar.YEAR]}-${month[Calendar.MONTH] + 1}-10", n["serve_time_start"].asString)
        assertEquals(String.format("%d-%02d-05", month[Calendar.YEAR], month[Calendar.MONTH] + 1), n["end_time"].asString)
        assertEquals(1, n.getAsJsonArray("images").size())
        // The photo was uploaded and stored as a URL, not as the local file path.
        assertTrue(n.getAsJsonArray("images")[0].asString.startsWith("http"))
        assertEquals(0, n["status"].asInt)
    }

    /** J43's deadline rule: it must lie before the service start, also in the year before it. */
    @Test
    fun j43_deadlineBeforeServiceStart() {
        AppHarness.loginAs(backend, "13800000003")
        val publish = AppHarness.launch(CircularPublishActivity::class.java).get()
        // Setting startTime directly skips the range picker; its format is year-month-day with no
        // padding.
        publish.startTime = "2031-1-10"
        publish.tap("fyBookDate")
        val picker = datePicker(AppHarness.windows().last())!!
        // DatePicker months count from 0, so (2031, 1, 1) is 1 February 2031, later than the 10
        // January start, and is refused.
        picker.updateDate(2031, 1, 1)
        publish.tap("OK")
        assertEquals("截止日期不能大于服务日期", AppHarness.toast())
        // (2030, 11, 20) is 20 December 2030, in the year before the start, and is accepted.
        picker.updateDate(2030, 11, 20)
        publish.tap("OK")
        assertEquals("2030-12-20", publish.text(R.id.tvBookDate))
    }

    /** J44: my published notices are searched; a notice waiting for completion is confirmed, one in enrolment cancelled. */
    @Test
    fun j44_myPublishedNotices() {
        val square = square("13800000003")
        square.tap("viewMineCircular")
        val mine = AppHarness.next(square, MineCircularActivity::class.java).get()
        // Nine rows span two pages; the h1400dp qualifier on the class gives a screen tall enough
        // to trigger the second load.
        AppHarness.waitUntil { mine.titles(R.id.rvCircular).size == 9 } // both pages: the tall screen loads the second

        fun open(keyWord: String): CircularPublishDetailActivity {
            // The keyword is set first, then the IME search action runs the search that the
            // keyboard's search key would start.
            mine.findViewById<EditText>(R.id.etSearch).apply { setText(keyWord) }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            // A single row that contains the keyword means the search's answer has replaced the
            // full list.
            AppHarness.waitUntil { mine.titles(R.id.rvCircular).let { it.size == 1 && it[0]!!.contains(keyWord) } }
            // The row is opened by tapping its title text.
            mine.tap(mine.titles(R.id.rvCircular)[0]!!)
            return AppHarness.next(mine, CircularPublishDetailActivity::class.java).get()
        }
        val waiting = open("商场")
        AppHarness.waitUntil { waiting.text(R.id.btnCircularOne) == "确认完成" }
        waiting.tap("btnCircularOne")
        AppHarness.waitUntil { waiting.text(R.id.btnCircularOne) == "去评价" }
        // Confirming completion changes both the notice's stored status and its applicant's.
        assertEquals(4, notice(5)["status"].asInt)
        assertEquals(5, applicant(5, 2)["status"].asInt)

        val enrolling = open("服装")
        AppHarness.waitUntil { enrolling.text(R.id.btnCircularOne) == "取消通告" }
        enrolling.tap("btnCircularOne")
        // tvConfirm answers the dialog that asks whether to cancel.
        enrolling.tap("tvConfirm")
        AppHarness.waitUntil { enrolling.text(R.id.btnCircularOne) == "发布新通告" }
        assertEquals(9, notice(2)["status"].asInt)
    }

    /** J44: the detail on top, opened again for another notice, shows that notice. */
    @Test
    fun j44_detailReopenedForAnotherNotice() {
        AppHarness.loginAs(backend, "13800000003")
        // The controller is kept so that a new intent can be delivered to the same activity later.
        val screen = AppHarness.launch(CircularPublishDetailActivity::class.java, Intent().putExtra(CircularPublishDetailActivity.CIRCULAR_ID, 5))
        val detail = screen.get()
        AppHarness.waitUntil { detail.text(R.id.btnCircularOne) == "确认完成" }
        // star starts the detail for notice 2 from the open detail; that intent is then delivered
        // as a new intent to the existing instance.
        CircularPublishDetailActivity.star(detail, 2)
        screen.newIntent(shadowOf(detail).nextStartedActivity)
        // The button text switches to the enrolment state of notice 2, showing that the screen
        // reloaded for the new id.
        AppHarness.waitUntil { detail.text(R.id.btnCircularOne) == "取消通告" }
    }

    /** J45: the publisher rates, tags and comments the model of a finished notice; the notice is then done. */
    @Test
    fun j45_evaluateModels() {
        val detail = publishDetail(9)
        AppHarness.waitUntil { detail.text(R.id.btnCircularOne) == "去评价" }
        detail.tap("btnCircularOne")
        val evaluate = AppHarness.next(detail, CircularEvaluateActivity::class.java).get()
        evaluate.tap("准时守约")
        val score = evaluate.findViewById<RatingBar>(R.id.rbScore)
        // Four right-key presses on the RatingBar; the backend later stores grade 4.
        repeat(4) { score.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)) }
        evaluate.type(R.id.tvComment, "很专业")
        evaluate.tap("btnSubmit")
        AppHarness.waitUntil { evaluate.isFinishing }
        assertEquals(MineCircularActivity::class.java.name, shadowOf(evaluate).nextStartedActivity.component?.className)
        val comment = rows("model_comments").last()
        // The comment is stored against model id 4.
        assertEquals(4, comment["model"].asInt)
        assertEquals(4, comment["comment_grade"].asInt)
        assertEquals("很专业", comment["comment"].asString)
        assertEquals("[\"准时守约\"]", comment["comment_tags"].toString())
        assertEquals(5, notice(9)["status"].asInt)
    }

    /** J46: the publisher appeals against a model, follows the appeal's progress and cancels it. */
    @Test
    fun j46_appealProgressCancel() {
        val detail = publishDetail(5)
        AppHarness.waitUntil { detail.text(R.id.btnCircularTwo) == "申诉" }
        detail.tap("btnCircularTwo")
        val appeal = AppHarness.next(detail, CircularAppealActivity::class.java).get()
        // The model is chosen by its name; the reason field shows up only after that.
        appeal.tap("林小雨")
        AppHarness.waitUntil { AppHarness.find(appeal, "etReason") != null }
        appeal.type(R.id.etReason, "迟到一小时")
        appeal.type(R.id.etRefund, "100")
        appeal.tap("tvSubmit")
        AppHarness.waitUntil { appeal.isFinishing }
        assertEquals("提交申诉成功", AppHarness.toast())
        val ap = rows("appeals").last()
        assertEquals("迟到一小时", ap["reason"].asString)
        assertEquals(1, ap["status"].asInt)
        assertEquals(6, notice(5)["status"].asInt)

        // Finishing the appeal opens the publisher's detail again, where the model row leads to
        // the progress page.
        val appealed = AppHarness.next(appeal, CircularPublishDetailActivity::class.java).get()
        appealed.tap("林小雨")
        // re-created, as after a rotation, the progress page keeps the appeal
        val progress = AppHarness.next(appealed, AppealProgressActivity::class.java).recreate().get()
        // The reason is matched as the whole text of one view, including its label.
        AppHarness.waitUntil { AppHarness.find(progress, "申诉原因： 迟到一小时") != null }
        progress.tap("btnCancel")
        progress.tap("tvConfirm")
        AppHarness.waitUntil { progress.isFinishing }
        assertEquals("通告申诉取消成功", AppHarness.toast())
        assertEquals(MineCircularActivity::class.java.name, shadowOf(progress).nextStartedActivity.component?.className)
        // ap was read before the cancel, so it is compared again after the cancel has been made.
        assertEquals(3, ap["status"].asInt)
        assertEquals(3, notice(5)["status"].asInt)
    }

    /** J47: a model's joined notices by tab; an enrolment is cancelled and a due notice clocked in with the location. */
    @Test
    fun j47_joinedNotices() {
        // A model account; its joined notices are reached through the 我的 tab.
        AppHarness.loginAs(backend, "13800000004")
        val main = AppHarness.launch(MainActivity::class.java).get()
        main.tap("tvTabMine")
        main.tap("tvMyAnnounce")
        val mine = AppHarness.next(main, MyAnnounceActivity::class.java).get()
        AppHarness.waitUntil { AppHarness.find(mine, "健身房宣传片") != null }
        assertNotNull(AppHarness.find(mine, "车展礼仪模特招募"))
        // the first page's requests and its load-more answer first, so none lands after the search's answer
        AppHarness.waitUntil { AppHarness.allLoaded(generateSequence(AppHarness.find(mine, "健身房宣传片")) { it.parent as? View }.filterIsInstance<RecyclerView>().firstOrNull()) }
        // Lets work that is still queued run before the search text goes in.
        AppHarness.settle()
        mine.type(R.id.etSearch, "健身")
        // The search hides the notice that does not match.
        AppHarness.waitUntil { AppHarness.find(mine, "车展礼仪模特招募") == null }

        mine.tap("报名中")
        AppHarness.waitUntil { AppHarness.find(mine, "健身房宣传片") == null }
        // the list's load-more after its one row answers first, so it does not race the refresh after the cancel
        fun list() = generateSequence(AppHarness.find(mine, "车展礼仪模特招募")) { it.parent as? View }.filterIsInstance<RecyclerView>().firstOrNull()
        AppHarness.waitUntil { AppHarness.allLoaded(list()) }
        mine.tap("tvOrderTwo")
        mine.tap("tvConfirm")
        // The cancel is first seen in the backend, then the row leaves the list after it
        // refreshes.
        AppHarness.waitUntil { applicant(1, 4)["status"].asInt == 9 }
        AppHarness.waitUntil { AppHarness.find(mine, "车展礼仪模特招募") == null }

        mine.tap("待打卡")
        AppHarness.waitUntil { AppHarness.find(mine, "夏日泳装拍摄") != null }
        mine.tap("tvOrderOne")
        // tvOK confirms the clock-in dialog.
        mine.tap("tvOK")
        AppHarness.waitUntil { AppHarness.toast() == "打卡成功" }
        assertEquals(3, applicant(8, 4)["status"].asInt)
        // The clock-in stores the location as a "lat,lng" string with these coordinates.
        assertEquals("30.27,120.15", applicant(8, 4).getAsJsonObject("clock_in")["location"].asString)
    }

    /** J47: a joined notice's detail opens the chat with its publisher. */
    @Test
    fun j47_detailChatsWithPublisher() {
        AppHarness.loginAs(backend, "13800000002")
        val mine = AppHarness.launch(MyAnnounceActivity::class.java).get()
        mine.tap("品牌发布会走秀")
        val detail = AppHarness.next(mine, AnnouncementDetailActivity::class.java).get()
        AppHarness.waitUntil { detail.text(R.id.tvOrderStatus) == "待服务" }
        detail.tap("btnOrderOne")
        // Waits until a start is queued, so the next lookup finds the chat screen.
        AppHarness.waitUntil { shadowOf(detail).peekNextStartedActivity() != null }
        // The chat is opened with the publisher's account as the "account" extra.
        assertEquals("qm3", AppHarness.next(detail, P2PMessageActivity::class.java).get().intent.getStringExtra("account"))
    }
}
