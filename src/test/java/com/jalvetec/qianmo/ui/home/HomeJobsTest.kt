package com.jalvetec.qianmo.ui.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.jalvetec.qianmo.AppHarness
import com.jalvetec.qianmo.AppHarness.click
import com.jalvetec.qianmo.AppHarness.text
import com.jalvetec.qianmo.AppHarness.type
import com.jalvetec.qianmo.AppHarness.visible
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.MineLabelAdapter
import com.jalvetec.qianmo.ui.dynamic.DynamicActivity
import com.jalvetec.qianmo.ui.login.LoginActivity
import com.jalvetec.qianmo.ui.mine.AboutActivity
import com.jalvetec.qianmo.ui.mine.SetActivity
import com.jalvetec.qianmo.ui.web.WebViewActivity
import com.youth.banner.Banner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.StubBackend

/** The home and discovery jobs J12-J19 and J76 (about / new version). A tall screen shows the home page whole. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2400dp")
class HomeJobsTest {

    private lateinit var backend: StubBackend

    @Before
    fun setUp() {
        backend = AppHarness.startBackend()
        AppHarness.grantPermissions()
    }

    @After
    fun tearDown() = AppHarness.tearDown(backend)

    /** The texts shown under a view (only those of the given id, if one is given), in order. */
    private fun texts(view: View, id: Int = 0): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> if (id == 0 || view.id == id) listOf(view.text.toString()) else emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it), id) }
        else -> emptyList()
    }

    /** The shown view with this text under root, climbing to its clickable row. */
    private fun viewWithText(root: View, text: String): View? {
        if (root.visibility != View.VISIBLE) return null
        if (root is TextView && root.text.toString() == text) {
            var v: View = root
            while (!v.isClickable && v.parent is View && v !== root.rootView) v = v.parent as View
            return v
        }
        if (root is ViewGroup) for (i in 0 until root.childCount) viewWithText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Taps a view once the screen shows it. */
    private fun tap(activity: Activity, name: String, n: Int = 0) {
        AppHarness.waitUntil { AppHarness.find(activity, name, n) != null }
        AppHarness.find(activity, name, n)!!.click()
    }

    private fun user(mobile: String) = backend.state().getAsJsonArray("users").map { it.asJsonObject }.first { it["mobile"].asString == mobile }

    private fun nav(mobile: String) = user(mobile)["nav"]?.asJsonArray?.map { it.asLong }

    private fun follows(from: Long, to: Long) = backend.state().getAsJsonArray("follows")
        .any { it.asJsonObject["user_id"].asLong == from && it.asJsonObject["target_id"].asLong == to }

    private fun started(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    /** The home tab's page now shown (the one the pager resumed). */
    private fun page(main: Activity): View {
        val home = (main as MainActivity).supportFragmentManager.findFragmentByTag("tab0")!!
        lateinit var page: Fragment
        AppHarness.waitUntil { home.childFragmentManager.fragments.singleOrNull { it.isResumed }?.also { page = it } != null }
        return page.requireView()
    }

    private fun openHome(mobile: String?): MainActivity {
        mobile?.let { AppHarness.loginAs(backend, it) }
        val main = AppHarness.launch(MainActivity::class.java).get()
        AppHarness.waitUntil { AppHarness.find(main, "推荐") != null }
        return main
    }

    /** J12: the recommend page shows its sections; following a suggested user is saved, and cards open their screens. */
    @Test
    fun j12_recommendPage() {
        val main = openHome("13800000005")
        val list = main.findViewById<RecyclerView>(R.id.rvRecommend)
        AppHarness.waitUntil { texts(list, R.id.tvTitle).contains("广告") }
        assertEquals(listOf("推荐模特", "推荐文章", "如何成为一名职业模特", "精选视频", "推荐关注", "广告", "模特大赛报名"),
            texts(list, R.id.tvTitle))
        assertEquals(listOf("林小雨", "苏晴"), texts(list, R.id.tvModelName))

        AppHarness.find(main, "tvAttention")!!.click()                       // 林小雨 in 推荐关注
        AppHarness.waitUntil { AppHarness.find(main, "已关注") != null }
        assertTrue(follows(5, 2))

        AppHarness.find(main, "苏晴")!!.click()
        assertEquals(4L, started(main).getLongExtra(ModelDetailActivity.EXTRA_USER_ID, 0))
        AppHarness.find(main, "如何成为一名职业模特")!!.click()
        assertEquals(DynamicActivity::class.java.name, started(main).component?.className)
    }

    /** J13: a banner opens its page once logged in (a login-only banner gets the token), else the login screen;
     *  an advert opens its page. */
    @Test
    fun j13_bannerAndAdvertLinks() {
        val guest = openHome(null)
        fun tapBanner(index: Int): Intent {
            // the list may be rebuilt when its sections arrive: look for the banner shown now until its page is laid out
            var page: View? = null
            AppHarness.waitUntil {
                val banner = guest.findViewById<Banner<*, *>>(R.id.banner)?.takeIf { it.adapter?.realCount == 2 } ?: return@waitUntil false
                banner.stop()
                val position = (0 until banner.adapter.itemCount).first { banner.adapter.getRealPosition(it) == index }
                if (banner.currentItem != position) banner.setCurrentItem(position, false)
                page = (banner.viewPager2.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(position)?.itemView
                page != null
            }
            page!!.click()
            return started(guest)
        }
        assertEquals("login", tapBanner(0).getStringExtra("type"))

        val token = AppHarness.loginAs(backend, "13800000001").token
        val first = tapBanner(0)
        assertEquals("https://www.example.com/act/newbie", first.getStringExtra("url"))
        assertEquals("新人福利", first.getStringExtra("title"))
        assertEquals("https://www.example.com/act/broker?type=2&token=$token", tapBanner(1).getStringExtra("url"))

        AppHarness.find(guest, "模特大赛报名")!!.click()
        val advert = started(guest)
        assertEquals(WebViewActivity::class.java.name, advert.component?.className)
        assertEquals("https://www.example.com/act/contest", advert.getStringExtra("url"))
    }

    /** J14: the 关注 page lists the models the user follows; a tap opens the model. */
    @Test
    fun j14_followsPage() {
        val main = openHome("13800000001")
        AppHarness.find(main, "关注")!!.click()
        val follows = page(main)
        AppHarness.waitUntil { texts(follows, R.id.tvModelName) == listOf("林小雨") }
        viewWithText(follows, "林小雨")!!.click()
        assertEquals(2L, started(main).getLongExtra(ModelDetailActivity.EXTRA_USER_ID, 0))
    }

    /** J14 for a guest: the 关注 page sends back to 推荐 and opens the login screen. */
    @Test
    fun j14_guestBouncedToLogin() {
        val main = openHome(null)
        AppHarness.find(main, "关注")!!.click()
        val pager = main.findViewById<ViewPager>(R.id.vpHome)
        AppHarness.waitUntil { pager.currentItem == 0 }
        AppHarness.waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, started(main).component?.className)
    }

    /** Waits until the tab lists these models, then lets its load-more call end (a tap races it otherwise). */
    private fun listed(tab: View, vararg names: String) {
        AppHarness.waitUntil { texts(tab, R.id.tvModelName) == names.toList() }
        AppHarness.settle()
    }

    /** J15: a category tab lists its models; a label and a keyword narrow the list. */
    @Test
    fun j15_categoryTab() {
        val main = openHome("13800000005")
        AppHarness.find(main, "车展模特")!!.click()
        val tab = page(main)
        listed(tab, "苏晴")
        viewWithText(tab, "甜美")!!.click()
        listed(tab)
        viewWithText(tab, "御姐")!!.click()
        listed(tab, "苏晴")

        val search = tab.findViewById<EditText>(R.id.tvSquareSearch)
        search.setText("林")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        listed(tab)
        search.setText("苏")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        listed(tab, "苏晴")
    }

    /** J16: the city picker lists the server's cities and the located one; the city picked filters the tab. */
    @Test
    fun j16_cityPicked() {
        val main = openHome("13800000005")
        AppHarness.find(main, "车展模特")!!.click()
        val tab = page(main)
        listed(tab, "苏晴")
        tab.findViewById<View>(R.id.tvSquareLocation).click()
        val cities = AppHarness.next(main, LocationActivity::class.java).get()
        AppHarness.waitUntil { texts(cities.findViewById(R.id.rvLocation)) == listOf("广州市", "深圳市", "上海市", "北京市") }
        AppHarness.waitUntil { cities.text(R.id.tvLocation) == System.getProperty("standin.location.city", "杭州市") }
        AppHarness.find(cities, "深圳市")!!.click()
        assertTrue(cities.isFinishing)
        AppHarness.returnResult(cities, main)
        assertEquals("深圳市", tab.findViewById<TextView>(R.id.tvSquareLocation).text.toString())
        listed(tab)
    }

    /** J17: from the home page's category icon, a tab is removed (back to its own group), one added and one dragged
     *  first; each change is saved, and tapping the dragged tab opens that tab's page on the home screen. */
    @Test
    fun j17_customiseTabs() {
        AppHarness.loginAs(backend, "13800000001")
        val mainController = AppHarness.launch(MainActivity::class.java)
        val main = mainController.get()
        tap(main, "平面模特")
        AppHarness.settle()
        main.findViewById<View>(R.id.ivCate).click()
        mainController.pause().stop()
        val labels = AppHarness.next(main, HomeLabelActivity::class.java).get()
        val mine = labels.findViewById<RecyclerView>(R.id.rvMineLabel)
        val all = labels.findViewById<RecyclerView>(R.id.rvLabel)
        AppHarness.waitUntil { mine.adapter!!.itemCount == 6 }
        assertEquals(listOf("热门", "更多", "舞蹈演员", "试衣模特"), texts(all))

        AppHarness.find(labels, "编辑")!!.click()
        tap(labels, "ivLabelOperation", 3)            // 网红主播 back to 更多
        tap(labels, "ivLabelOperation", 0)            // 平面模特 back to 热门
        tap(labels, "舞蹈演员")                         // added to mine
        AppHarness.settle()
        assertEquals(listOf("热门", "平面模特", "更多", "网红主播", "试衣模特"), texts(all))
        AppHarness.waitUntil { nav("13800000001") == listOf(2L, 3L, 5L) }

        val drag = (mine.adapter as MineLabelAdapter).draggableModule!!.itemTouchHelperCallback
        val from = mine.findViewHolderForAdapterPosition(3)!!
        val to = mine.findViewHolderForAdapterPosition(2)!!
        drag.onSelectedChanged(from, ItemTouchHelper.ACTION_STATE_DRAG)   // 车展模特 dragged before 礼仪模特
        if (drag.onMove(mine, from, to)) drag.onMoved(mine, from, 3, to, 2, 0, 0)
        drag.clearView(mine, from)
        AppHarness.waitUntil { nav("13800000001") == listOf(3L, 2L, 5L) }
        AppHarness.find(labels, "确定")!!.click()
        tap(labels, "车展模特")
        assertTrue(labels.isFinishing)

        mainController.restart().resume()
        val tabs = listOf("推荐", "关注", "车展模特", "礼仪模特", "舞蹈演员")
        AppHarness.waitUntil { texts(main.findViewById(R.id.indicator)) == tabs }
        assertEquals(2, main.findViewById<ViewPager>(R.id.vpHome).currentItem)
        AppHarness.waitUntil { texts(page(main), R.id.tvModelName) == listOf("苏晴") }
    }

    /** J17's rule: the last tab can't be removed. */
    @Test
    fun j17_lastTabStays() {
        val main = openHome("13800000002")
        main.findViewById<View>(R.id.ivCate).click()
        val labels = AppHarness.next(main, HomeLabelActivity::class.java).get()
        AppHarness.waitUntil { labels.findViewById<RecyclerView>(R.id.rvMineLabel).adapter!!.itemCount == 5 }
        AppHarness.find(labels, "编辑")!!.click()
        tap(labels, "ivLabelOperation", 0)
        AppHarness.waitUntil { nav("13800000002") == listOf(2L, 3L) }
        tap(labels, "ivLabelOperation", 0)
        AppHarness.waitUntil { nav("13800000002") == listOf(3L) }
        tap(labels, "ivLabelOperation", 0)
        assertEquals("至少要设置一个标签", AppHarness.toast())
        AppHarness.settle()
        assertEquals(listOf(3L), nav("13800000002"))
    }

    /** J18: from the 关注 page's search bar, typing a name lists the models found; the key is kept in the history,
     *  which searches again when tapped, and can be cleared. */
    @Test
    fun j18_searchWithHistory() {
        val main = openHome("13800000001")
        AppHarness.find(main, "关注")!!.click()
        viewWithText(page(main), "搜索模特")!!.click()
        val search = AppHarness.next(main, SearchActivity::class.java).get()
        search.type(R.id.etSearch, "苏")
        AppHarness.waitUntil { texts(search.findViewById(R.id.rvSearch), R.id.tvNickname) == listOf("苏晴") }
        AppHarness.find(search, "苏晴")!!.click()
        assertEquals(4L, started(search).getLongExtra(ModelDetailActivity.EXTRA_USER_ID, 0))

        search.type(R.id.etSearch, "")
        AppHarness.waitUntil { texts(search.findViewById(R.id.rvSearchHistory)) == listOf("苏") }
        AppHarness.find(search, "苏")!!.click()
        AppHarness.waitUntil { search.visible(R.id.rvSearch) && texts(search.findViewById(R.id.rvSearch), R.id.tvNickname) == listOf("苏晴") }
        search.type(R.id.etSearch, "")
        search.findViewById<View>(R.id.ivSearchDelete).click()
        AppHarness.waitUntil { texts(search.findViewById(R.id.rvSearchHistory)).isEmpty() }
    }

    /** J19: the recommend page's "更多" opens the article list: 全部 lists every article, 推荐 the recommended ones;
     *  a tap opens the article. */
    @Test
    fun j19_articleList() {
        val main = openHome("13800000005")
        tap(main, "more")
        val articles = AppHarness.next(main, ArticleListActivity::class.java).get()
        AppHarness.waitUntil { texts(articles.findViewById(R.id.viewPager), R.id.tvTitle) == listOf("直播间幕后", "模特行业入门指南", "如何成为一名职业模特") }
        AppHarness.find(articles, "推荐")!!.click()
        AppHarness.waitUntil { texts(articles.findViewById(R.id.viewPager), R.id.tvTitle) == listOf("如何成为一名职业模特") }
        AppHarness.find(articles, "如何成为一名职业模特")!!.click()
        val article = started(articles)
        assertEquals(DynamicActivity::class.java.name, article.component?.className)
        assertEquals(3, article.getIntExtra("article_id", 0))
    }

    /** J76: 我的 › settings › about shows this version and the server's newest; 版本更新 offers the update, whose
     *  button opens the download link. */
    @Test
    fun j76_versionUpdate() {
        val main = openHome("13800000001")
        main.findViewById<View>(R.id.tvTabMine).click()
        main.findViewById<View>(R.id.ivSet).click()
        val settings = AppHarness.next(main, SetActivity::class.java).get()
        settings.findViewById<View>(R.id.tvAbout).click()
        val about = AppHarness.next(settings, AboutActivity::class.java).get()
        assertEquals("版本号：1.0.0", about.text(R.id.tvVersionCode))
        AppHarness.waitUntil { about.text(R.id.tvNewVersion) == "1.0.1" }
        about.findViewById<View>(R.id.rlVersion).click()
        AppHarness.waitUntil { AppHarness.find(about, "发现新版本，是否立即更新？") != null }
        AppHarness.find(about, "bt_confirm")!!.click()
        val download = started(about)
        assertEquals(Intent.ACTION_VIEW, download.action)
        assertEquals("https://www.example.com/download", download.dataString)
    }

    /** J76: a newer version with one part more than the installed one (1.0.0.1 against 1.0.0) is offered too. */
    @Test
    fun j76_longerVersionIsAnUpdate() {
        backend.state().getAsJsonObject("version").addProperty("newversion", "1.0.0.1")
        val about = AppHarness.launch(AboutActivity::class.java).get()
        AppHarness.waitUntil { about.text(R.id.tvNewVersion) == "1.0.0.1" }
        about.findViewById<View>(R.id.rlVersion).click()
        AppHarness.waitUntil { AppHarness.find(about, "发现新版本，是否立即更新？") != null }
    }
}
