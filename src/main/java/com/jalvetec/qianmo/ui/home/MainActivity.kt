package com.jalvetec.qianmo.ui.home

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.jalvetec.lib.base.BaseActivity
import com.jalvetec.lib.base.HomeRestoreEvent
import com.jalvetec.lib.bus.RxBus
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.ui.agent.AgentFragment
import com.jalvetec.qianmo.ui.dynamic.DynamicFragment
import com.jalvetec.qianmo.ui.mine.MineFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * 主页：首页、动态、经纪人、我的四个标签。It is the task root, so the CLEAR_TOP/SINGLE_TOP intents of
 * other screens bring it back with its current tab.
 */
class MainActivity : BaseActivity(R.layout.activity_main) {

    private val tabs by lazy {
        listOf<TextView>(findViewById(R.id.tvTabHome), findViewById(R.id.tvTabDynamic),
            findViewById(R.id.tvTabAgent), findViewById(R.id.tvTabMine))
    }
    /**
     * -1 means no tab is shown yet, so the first selectTab(0) is not taken for a repeated tap.
     */
    private var currentTab = -1
    private var homeIndexDisposable: Disposable? = null

    override fun initUI() {
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { selectTab(index) } }
        selectTab(0)
    }

    override fun initData() {
        // Other screens post ToHomeIndexEvent to switch back to the home tab; it is handled on the
        // main thread because selectTab commits a fragment transaction.
        homeIndexDisposable = RxBus.toObservable(ToHomeIndexEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ selectTab(0) }, { it.printStackTrace() })
    }

    /**
     * Shows the tab's fragment and hides the others, so they keep their state and hear
     * onHiddenChanged. Choosing the home tab again sends the home pager back to its first page.
     */
    private fun selectTab(index: Int) {
        if (index == currentTab) {
            if (index == 0) RxBus.post(HomeRestoreEvent())
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        tabs.indices.forEach { i ->
            val fragment = supportFragmentManager.findFragmentByTag("tab$i")
            if (i == index) {
                if (fragment == null) transaction.add(R.id.flMainContainer, createTab(i), "tab$i") else transaction.show(fragment)
            } else if (fragment != null) {
                transaction.hide(fragment)
            }
        }
        // Committed at once, so the next selectTab finds the new fragment by its tag; allowing
        // state loss keeps a switch after onSaveInstanceState from throwing.
        transaction.commitNowAllowingStateLoss()
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
        currentTab = index
    }

    private fun createTab(index: Int): Fragment = when (index) {
        0 -> HomeFragment()
        1 -> DynamicFragment()
        2 -> AgentFragment()
        else -> MineFragment()
    }

    override fun onDestroy() {
        // Stops the bus from calling selectTab on a destroyed activity.
        homeIndexDisposable?.dispose()
        super.onDestroy()
    }
}
