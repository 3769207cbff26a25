/*
 * Drives the account-data screens under Robolectric against a stub backend and checks both what
 * the screens show and the rows the backend stored. Each test logs in and opens the 我的 tab through
 * mine(), reaches a screen with open or a click followed by AppHarness.next, and acts on it
 * through AppHarness. It then reads results back from backend.state() via rows and user. The
 * dialog helpers walk the view tree of the last shown window. The views, texts and shown helpers
 * count laid-out list rows by asking AppHarness.find for index 0, 1, 2 and so on.
 */
package com.jalvetec.qianmo.ui.mine

import android.os.Looper
import android.view.View
import android.widget.DatePicker
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonObject
import com.jalvetec.qianmo.AppHarness
import com.jalvetec.qianmo.AppHarness.click
import com.jalvetec.qianmo.AppHarness.text
import com.jalvetec.qianmo.AppHarness.type
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.GenreEntity
import com.jalvetec.qianmo.ui.home.ConfirmOrderActivity
import com.jalvetec.qianmo.ui.home.MainActivity
import com.jalvetec.qianmo.ui.home.ModelDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.StubBackend
import java.time.Duration

/** The account data jobs J64-J69: profile, addresses, real-name and model certification, follows and fans, browsing. */
@RunWith(RobolectricTestRunner::class)
class AccountDataJobsTest {

    /**
     * Set anew in setUp before each test; rows() reads its state() snapshot, and baseUrl() builds
     * the expected upload URLs.
     */
    private lateinit var backend: StubBackend

    @Before
    fun setUp() {
        // A backend is started for every test and handed to AppHarness.tearDown afterwards, so
        // each test begins from the stub's seeded tables.
        backend = AppHarness.startBackend()
        AppHarness.grantPermissions()
    }

    @After
    fun tearDown() = AppHarness.tearDown(backend)

    /** The 我的 tab of a logged-in account, its summary loaded. */
    private fun mine(mobile: String): MainActivity {
        // Logging in before launch means MainActivity starts with that account's session.
        AppHarness.loginAs(backend, mobile)
        val main = AppHarness.launch(MainActivity::class.java).get()
        main.findViewById<View>(R.id.tvTabMine).click()
        // A non-empty tvUserId is taken as the sign that the summary has loaded; clicks made
        // earlier could hit rows that are not filled in yet.
        AppHarness.waitUntil { main.text(R.id.tvUserId) != "" }
        return main
    }

    /**
     * Each call takes a fresh snapshot of the named table, so asserts see the rows as they stand
     * after the app's requests.
     */
    private fun rows(name: String): List<JsonObject> = backend.state().getAsJsonArray(name).map { it.asJsonObject }

    /**
     * first throws NoSuchElementException when no row has that id, so a missing user fails the
     * test at once.
     */
    private fun user(id: Int) = rows("users").first { it["id"].asInt == id }

    /**
     * The most recently listed window is taken as the dialog on top.
     */
    private fun dialog(): View = AppHarness.windows().last()

    /** Opens the screen a 我的-tab click starts. */
    private fun <T : android.app.Activity> MainActivity.open(id: Int, type: Class<T>): T {
        // The click starts the activity, and AppHarness.next then brings up the activity of the
        // requested type that the main screen started.
        findViewById<View>(id).click()
        return AppHarness.next(this, type).get()
    }

    /** J64: 设置 › 个人资料: a new avatar and birthday are saved and the region kept; a region picked later is saved. */
    @Test
    fun j64_editProfile() {
        val settings = mine("13800000001").open(R.id.ivSet, SetActivity::class.java)
        settings.findViewById<View>(R.id.tvMyUser).click()
        val profile = AppHarness.next(settings, MyProfileActivity::class.java).get()
        profile.findViewById<View>(R.id.ivAvatar).click()
        AppHarness.pickImage(profile)
        // Waiting for an uploads row only proves the server got the file; the settle on the next
        // line lets the app receive its answer.
        AppHarness.waitUntil { rows("uploads").isNotEmpty() }
        AppHarness.settle() // the upload's answer reaches the screen
        profile.findViewById<View>(R.id.tvBirthday).click()
        // DatePicker months count from zero, so month 4 is May, and the server stores 1995-05-20.
        inDialog<DatePicker>().single().updateDate(1995, 4, 20)
        ok()
        profile.findViewById<View>(R.id.tvKeep).click()
        AppHarness.waitUntil { profile.isFinishing }
        assertEquals("资料更新成功", AppHarness.toast())
        // The region codes were not touched in this edit and must survive the save; the avatar is
        // the backend's first upload, files/up1.png.
        assertEquals(listOf("1995-05-20", backend.baseUrl() + "files/up1.png", "440000", "440100", "440106"),
            listOf("birthday", "avatar", "province", "city", "town").map { user(1)[it].asString })

        settings.findViewById<View>(R.id.tvMyUser).click()
        val again = AppHarness.next(settings, MyProfileActivity::class.java).get()
        assertEquals("广州市", again.text(R.id.tvArea))
        // the picker opens once the regions are read from the assets
        AppHarness.waitUntil { again.findViewById<View>(R.id.tvArea).click(); AppHarness.windows().isNotEmpty() }
        // Setting the first column to index 1 and confirming gives 上海上海市浦东新区, as the next assert
        // checks, saved as 310000, 310100 and 310115.
        inDialog<NumberPicker>()[0].value = 1
        ok()
        assertEquals("上海上海市浦东新区", again.text(R.id.tvArea))
        again.findViewById<View>(R.id.tvKeep).click()
        AppHarness.waitUntil { again.isFinishing }
        assertEquals(listOf(310000, 310100, 310115), listOf("province", "city", "town").map { user(1)[it].asInt })

        val hers = mine("13800000002").open(R.id.ivSet, SetActivity::class.java) // a woman saves only a new bio
        hers.findViewById<View>(R.id.tvMyUser).click()
        AppHarness.next(hers, MyProfileActivity::class.java).get().apply { type(R.id.edtPersonalSign, "走秀") }.findViewById<View>(R.id.tvKeep).click()
        AppHarness.waitUntil { user(2)["bio"].asString == "走秀" }
        // Checks that saving only a bio leaves the stored sex untouched.
        assertEquals(2, user(2)["sex"].asInt)
    }

    /** J65: 设置 › 收货地址: add one (region from the picker), edit it, delete the default one. */
    @Test
    fun j65_manageAddresses() {
        val settings = mine("13800000001").open(R.id.ivSet, SetActivity::class.java)
        settings.findViewById<View>(R.id.tvMyAddress).click()
        val list = AppHarness.next(settings, AddressListActivity::class.java).get()
        // The account starts with two addresses; later counts build on this.
        AppHarness.waitUntil { shown(list, "tvUserName") == 2 }

        list.findViewById<View>(R.id.tvAdAddress).click()
        val add = AppHarness.next(list, AddressEditActivity::class.java).get()
        add.type(R.id.edtContacts, "小红")
        add.type(R.id.edtMobile, "13900000077")
        add.type(R.id.edtAddressDetail, "体育西路1号")
        add.findViewById<View>(R.id.tvConfirmAddress).click()
        // Confirming with no area chosen is refused with the hint_select toast and saves nothing.
        assertEquals(add.getString(R.string.hint_select), AppHarness.toast())
        AppHarness.waitUntil { add.findViewById<View>(R.id.tvAddressArea).click(); AppHarness.windows().isNotEmpty() }
        // The picker is confirmed with its preset choice, which gives 广东省广州市天河区 in the rows below.
        ok()
        add.findViewById<View>(R.id.tvConfirmAddress).click()
        saved(add, list)
        AppHarness.waitUntil { AppHarness.find(list, "广东省广州市天河区体育西路1号") != null }
        // The new address is the second row, at index 1; the list joins name and mobile with three
        // spaces.
        assertEquals("小红   13900000077", (AppHarness.find(list, "tvUserName", 1) as TextView).text)

        AppHarness.find(list, "tvUpdate", 1)!!.click()
        val edit = AppHarness.next(list, AddressEditActivity::class.java).get()
        assertEquals("广东省广州市天河区", edit.text(R.id.tvAddressArea))
        edit.type(R.id.edtAddressDetail, "体育西路2号")
        edit.findViewById<View>(R.id.tvConfirmAddress).click()
        saved(edit, list)
        AppHarness.waitUntil { AppHarness.find(list, "广东省广州市天河区体育西路2号") != null }

        // Row 0 is the default address of 小明; deleting it must leave no tvDefault label.
        AppHarness.find(list, "tvDelete", 0)!!.click()
        AppHarness.find(list, "tvDeleteConfirm")!!.click()
        AppHarness.waitUntil { AppHarness.find(list, "小明   13800000001") == null }
        AppHarness.settle() // a second answer to the delete would add the rows again
        assertEquals(2, (list.findViewById<RecyclerView>(R.id.rvAddress).adapter as BaseQuickAdapter<*, *>).data.size)
        val mine = rows("addresses").filter { it["user_id"].asInt == 1 }
        // Two rows are left for user 1: the untouched 小明公司 and the edited 小红 with 体育西路2号.
        assertEquals(listOf("小明公司" to "科技园1栋", "小红" to "体育西路2号"), mine.map { it["name"].asString to it["address"].asString })
        assertNull(AppHarness.find(list, "tvDefault"))
    }

    /** J65 for an order: the order form takes the default address; 选择地址 opens the list and a tapped row comes back. */
    @Test
    fun j65_pickAddressForOrder() {
        val main = mine("13800000001")
        // The order form is started directly rather than from a model page; it still has to fill
        // in the default address on its own.
        ConfirmOrderActivity.open(main, mutableListOf<GenreEntity>(), 2, 300f, "林小雨", "")
        val order = AppHarness.next(main, ConfirmOrderActivity::class.java).get()
        AppHarness.waitUntil { order.text(R.id.tvAddressDetail) == "广东省广州市天河区天河路100号" }
        order.findViewById<View>(R.id.tvAddress).click()
        val list = AppHarness.next(order, AddressListActivity::class.java).get()
        AppHarness.waitUntil { shown(list, "tvUserName") == 2 }
        AppHarness.find(list, "小明公司   13800000001")!!.click()
        // Tapping a row finishes the list at once; returnResult then hands its result to the order
        // form.
        assertTrue(list.isFinishing)
        AppHarness.returnResult(list, order)
        // The order form joins name and mobile with two spaces, unlike the list's three.
        assertEquals("小明公司  13800000001", order.text(R.id.tvAddress))
        assertEquals("广东省深圳市南山区科技园1栋", order.text(R.id.tvAddressDetail))
    }

    /** J66: 认证中心 › 实名认证: a malformed ID number is refused by the server, a valid one certifies. */
    @Test
    fun j66_realName() {
        val centre = mine("13800000001").open(R.id.tvCertifiedModel, CertifiedCenterActivity::class.java)
        assertEquals("去认证", centre.text(R.id.tvReal))
        centre.findViewById<View>(R.id.rlPersonal).click()
        val form = AppHarness.next(centre, PersonalCertifiedActivity::class.java).get()
        form.type(R.id.edtName, "张三")
        form.type(R.id.edtCardNO, "12345")
        form.findViewById<View>(R.id.tvConfirm).click()
        AppHarness.waitUntil { AppHarness.toast() == "身份证号格式不正确" }
        // A refused number must leave is_real at 0 on the server.
        assertEquals(0, user(1)["is_real"].asInt)

        // The trailing lowercase x must be accepted; it is stored upper-case.
        form.type(R.id.edtCardNO, "11010519900307123x")
        form.findViewById<View>(R.id.tvConfirm).click()
        AppHarness.waitUntil { form.isFinishing }
        assertEquals("认证成功", AppHarness.toast())
        // After success the form starts the centre again, and that new centre reads 已认证.
        assertEquals("已认证", AppHarness.next(form, CertifiedCenterActivity::class.java).get().text(R.id.tvReal))
        // The stored number is masked as 4 digits, 10 stars and the last 4 characters: 18
        // characters, with 123X upper-cased.
        assertEquals(listOf("1", "张三", "1101**********123X"), listOf("is_real", "real_name", "id_num").map { user(1)[it].asString })
    }

    /** J67 apply: 立即认证: measurements, a skill and a style tag picked, a cover and a photo uploaded, submitted. */
    @Test
    fun j67_applyForModel() {
        val form = mine("13800000001").open(R.id.tvCertificationImmediately, ModelCertifiedActivity::class.java)
        mapOf(R.id.edtName to "李白", R.id.edtHeight to "170", R.id.edtWeight to "50", R.id.edtBust to "84", R.id.edtWaist to "60",
            R.id.edtHipLine to "88", R.id.edtSchool to "北京电影学院").forEach { (id, value) -> form.type(id, value) }
        pickTag(form, "请点击选择技能", "平面拍摄")
        pickTag(form, "请点击选择标签", "甜美")
        form.findViewById<View>(R.id.ivUploadAvatar).click()
        AppHarness.pickImage(form)
        // This first upload is the cover; it becomes files/up1.png, checked as images.horizontal
        // below.
        AppHarness.waitUntil { rows("uploads").size == 1 }
        AppHarness.settle() // the upload's answer reaches the screen
        AppHarness.find(form, "+ 添加")!!.click()
        AppHarness.pickImage(form)
        // The photo is counted by its shown ivUpload thumbnail, not by the uploads table.
        AppHarness.waitUntil { shown(form, "ivUpload") == 1 }
        form.findViewById<View>(R.id.btnSubmit).click()
        AppHarness.waitUntil { form.isFinishing }
        assertEquals("模特审核提交成功", AppHarness.toast())
        assertEquals(1, user(1)["is_model"].asInt)
        val model = rows("models").first { it["id"].asInt == 1 }
        // JsonElement.toString keeps the quotes of strings, hence "\"李白\""; the skill carries the
        // id and price as a string.
        assertEquals(listOf("\"李白\"", "170", "[{\"id\":1,\"price\":\"300\"}]", "[6]"),
            listOf("name", "height", "skills", "styles").map { model[it].toString() })
        assertEquals(backend.baseUrl() + "files/up1.png", model["images"].asJsonObject["horizontal"].asString)
    }

    /** J67 update: a model's 修改资料 reads the saved application into the form; a changed height and an added honor are saved. */
    @Test
    fun j67_updateModel() {
        val form = mine("13800000002").open(R.id.tvModelRevise, ModelCertifiedActivity::class.java)
        AppHarness.waitUntil { form.text(R.id.edtName) == "林小雨" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) // the notice can be closed after 3 s
        AppHarness.find(form, "我已阅读")!!.click()
        // After the 3 s wait, 我已阅读 closes the notice and leaves no window open.
        assertTrue(AppHarness.windows().isEmpty())
        assertEquals("168", form.text(R.id.edtHeight))
        assertNotNull(AppHarness.find(form, "T台走秀"))
        AppHarness.waitUntil { (AppHarness.find(form, "edtHonor") as TextView).text.toString() == "2023国际车展形象大使" }
        AppHarness.find(form, "ivAdd")!!.click()
        AppHarness.waitUntil { shown(form, "edtHonor") == 2 }
        (AppHarness.find(form, "edtHonor", 1) as TextView).text = "最佳新人"
        // another row keeps the honor typed in the one before
        AppHarness.find(form, "ivAdd")!!.click()
        AppHarness.waitUntil { shown(form, "edtHonor") == 3 }
        assertEquals("最佳新人", (AppHarness.find(form, "edtHonor", 1) as TextView).text.toString())
        (AppHarness.find(form, "edtHonor", 2) as TextView).text = "时装周模特"
        // type replaces 168, the stored height read into the form, with 170.
        form.type(R.id.edtHeight, "170")
        form.findViewById<View>(R.id.btnSubmit).click()
        AppHarness.waitUntil { form.isFinishing }
        val model = rows("models").first { it["id"].asInt == 2 }
        assertEquals(170, model["height"].asInt)
        assertEquals(3, model["skills"].asJsonArray.size())
        assertEquals(2, model["images"].asJsonObject["vertical"].asJsonArray.size())
        // The honors are saved in row order: the stored one first, then the two typed.
        assertEquals("[\"2023国际车展形象大使\",\"最佳新人\",\"时装周模特\"]", model["honor"].toString())
    }

    /** J68: a model's fans: one is followed back (互相关注); then in 我的关注 one is unfollowed. */
    @Test
    fun j68_followsAndFans() {
        val main = mine("13800000002")
        val fans = main.open(R.id.tvFansNum, FollowActivity::class.java)
        AppHarness.waitUntil { shown(fans, "tvMutual") == 2 && AppHarness.allLoaded(fans.findViewById(R.id.rvFollow)) }
        // The first fan is already followed back and the second is not; index 1 is the one to
        // follow.
        assertEquals(listOf("互相关注", "关注"), texts(fans, "tvMutual"))
        AppHarness.find(fans, "tvMutual", 1)!!.click()
        AppHarness.waitUntil { (AppHarness.find(fans, "tvMutual", 1) as TextView).text == "互相关注" }
        // Following back adds a follows row from 2 to 3.
        assertTrue(rows("follows").any { it["user_id"].asInt == 2 && it["target_id"].asInt == 3 })

        val follows = main.open(R.id.tvFollowNum, FollowActivity::class.java)
        AppHarness.waitUntil { shown(follows, "tvMutual") == 2 && AppHarness.allLoaded(follows.findViewById(R.id.rvFollow)) }
        AppHarness.find(follows, "tvMutual", 0)!!.click()
        AppHarness.waitUntil { shown(follows, "tvMutual") == 1 }
        // User 2 followed two users after the follow-back; unfollowing row 0 leaves one.
        assertEquals(1, rows("follows").count { it["user_id"].asInt == 2 })
    }

    /** J69: 浏览 shows the models I looked at, newest first; a tap opens the model's page. */
    @Test
    fun j69_browseHistory() {
        val browse = mine("13800000001").open(R.id.tvBrowse, BrowseActivity::class.java)
        AppHarness.waitUntil { shown(browse, "tvName") == 2 }
        // Newest first: 苏晴 was browsed after 林小雨.
        assertEquals(listOf("苏晴", "林小雨"), texts(browse, "tvName"))
        AppHarness.find(browse, "林小雨")!!.click()
        val detail = AppHarness.next(browse, ModelDetailActivity::class.java).get()
        // The tapped row passes the model's id, 2, in EXTRA_USER_ID.
        assertEquals(2L, detail.intent.getLongExtra(ModelDetailActivity.EXTRA_USER_ID, 0))
    }

    /** Confirms the shown dialog (an AlertDialog button answers through the main looper). */
    private fun ok() {
        // button1 is the dialog's positive button.
        dialog().findViewById<View>(android.R.id.button1).click()
        // Idling runs the posted click handling, so the asserts that follow see the picked value.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The shown views with this id name (the list rows laid out). */
    private fun views(activity: android.app.Activity, name: String): List<View> =
        generateSequence(0) { it + 1 }.map { AppHarness.find(activity, name, it) }.takeWhile { it != null }.map { it!! }.toList()

    private fun texts(activity: android.app.Activity, name: String) = views(activity, name).map { (it as TextView).text.toString() }

    private fun shown(activity: android.app.Activity, name: String) = views(activity, name).size

    /** An address form saved: back on the list with its result. */
    private fun saved(form: AddressEditActivity, list: AddressListActivity) {
        // Saving finishes the form; its toast and result are read only after that.
        AppHarness.waitUntil { form.isFinishing }
        assertEquals("地址保存成功", AppHarness.toast())
        // Delivers the form's result to the list, which then reloads or updates its rows.
        AppHarness.returnResult(form, list)
    }

    /** Opens SelectTagActivity from the form's header row, ticks one tag and brings the choice back. */
    private fun pickTag(form: ModelCertifiedActivity, header: String, tag: String) {
        AppHarness.find(form, header)!!.click()
        val select = AppHarness.next(form, SelectTagActivity::class.java).get()
        AppHarness.waitUntil { AppHarness.find(select, tag) != null }
        // The tag is clicked only after the wait shows the list has loaded.
        AppHarness.find(select, tag)!!.click()
        select.findViewById<View>(R.id.btnConfirm).click()
        // Hands the ticked tag back to the form, as a finished activity result would.
        AppHarness.returnResult(select, form)
    }

    /**
     * Keeps the dialog's views of type T in the order all() finds them, so [0] is the first picker
     * met.
     */
    private inline fun <reified T : View> inDialog(): List<T> = all(dialog()).filterIsInstance<T>()

    /**
     * Walks the tree depth-first, each parent before its children, including the root itself.
     */
    private fun all(v: View): List<View> =
        listOf(v) + if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
}
