/*
 * Shows two article-list pages in a swipeable pager, with a tab indicator above it that tracks the
 * current page. Each page is an ArticleListFragment built from its position. The indicator's
 * navigator jumps the pager to a tapped tab, and attaching the indicator to the pager keeps the
 * highlight in step with swipes. initData reads back the navigator set in initUI to supply the tab
 * titles, so the titles appear only after initUI has installed it.
 */
package com.jalvetec.qianmo.ui.home

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.jalvetec.lib.base.BaseActivity
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.lib.widget.magic.SmileIndicatorNavigator
import com.jalvetec.lib.widget.magic.attachToViewPager2
import com.jalvetec.qianmo.R
import net.lucode.hackware.magicindicator.MagicIndicator

class ArticleListActivity : BaseActivity(R.layout.activity_article_list) {

    override fun statusTitleBar() = findViewById<TitleBar>(R.id.titleArticleList)

    override fun initUI() {
        findViewById<ViewPager2>(R.id.viewPager).adapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment =
                ArticleListFragment.newInstance(position)

            // Kept equal to the number of titles given in initData, so each page has a tab.
            override fun getItemCount(): Int = 2
        }

        findViewById<MagicIndicator>(R.id.indicator).run {
            val navigator = SmileIndicatorNavigator(context) {
                // Passing false jumps straight to the tapped page instead of scrolling past the
                // pages in between.
                this@ArticleListActivity.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(it, false)
            }
            navigator.apply {
                normalTextColor = R.color.bl_33
                selectedTextColor = R.color.YC1
                smileDrawable = R.drawable.ic_indicator
                // Converts 40 dp to pixels for the current screen.
                tabPadding = ScreenUtil.dip(context, 40)
            }
            this.navigator = navigator
            attachToViewPager2(this@ArticleListActivity.findViewById<ViewPager2>(R.id.viewPager))
        }
    }

    override fun initData() {
        (findViewById<MagicIndicator>(R.id.indicator).navigator as? SmileIndicatorNavigator)?.setData(mutableListOf("全部","推荐"))
    }
}
