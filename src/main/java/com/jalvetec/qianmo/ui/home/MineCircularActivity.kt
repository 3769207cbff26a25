/*
 * Hosts two pages in a ViewPager2, with a tab indicator above them and a search box. Tapping a tab
 * switches the pager without animation, and attachToViewPager2 keeps the indicator in step with
 * swipes. The keyword is never handed to the pages directly. It goes out only on RxBus, so any
 * page subscribed to CircularSearchEvent receives it.
 */
package com.jalvetec.qianmo.ui.home

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.jalvetec.lib.base.BaseActivity
import com.jalvetec.lib.base.CircularSearchEvent
import com.jalvetec.lib.bus.RxBus
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.lib.widget.magic.SmileIndicatorNavigator
import com.jalvetec.lib.widget.magic.attachToViewPager2
import com.jalvetec.qianmo.R
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * 我的通告：我发布的 / 我参与的 two pages, with a search box whose keyword is posted as a
 * CircularSearchEvent for the pages to reload with.
 */
class MineCircularActivity : BaseActivity(R.layout.activity_mine_circular) {

    // The order of the titles is the order of the pages below.
    private val titles = mutableListOf("我发布的", "我参与的")

    override fun statusTitleBar(): View? = findViewById<TitleBar>(R.id.titleMineCircular)

    override fun initUI() {
        val vpCircular = findViewById<ViewPager2>(R.id.vpCircular)
        // The first child of a ViewPager2 is its inner RecyclerView. Turning off its overscroll
        // removes the edge glow, and the safe call skips this when there is no child.
        vpCircular.getChildAt(0)?.overScrollMode = View.OVER_SCROLL_NEVER
        vpCircular.adapter = object : FragmentStateAdapter(this) {
            // The page count follows titles. Position 0 gets MineCircularFragment, and every other
            // position gets MineLootCircularFragment.
            override fun getItemCount(): Int = titles.size

            override fun createFragment(position: Int): Fragment =
                if (position == 0) MineCircularFragment() else MineLootCircularFragment()
        }

        val indicator = findViewById<MagicIndicator>(R.id.indicator)
        indicator.navigator = SmileIndicatorNavigator(indicator.context) {
            vpCircular.setCurrentItem(it, false)
        }.apply {
            textSize = 14f
            // Both colors are resource ids, not color values.
            normalTextColor = R.color.black_a0
            selectedTextColor = R.color.YC1
            scale = 1.1f
            smileDrawable = R.drawable.ic_indicator
            setData(titles)
        }
        indicator.attachToViewPager2(vpCircular)

        val etSearch = findViewById<EditText>(R.id.etSearch)
        // Only the search IME action posts the keyword and consumes the event. Other actions
        // return false, so the default handling still runs. An empty box posts an empty string.
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                RxBus.post(CircularSearchEvent(etSearch.text.toString()))
                return@setOnEditorActionListener true
            }
            false
        }
    }
}
