/*
 * Shows order lists in tabs: a ViewPager2 holds one MeetOrderFragment per label in list, and a
 * MagicIndicator tab strip mirrors it. Tapping a tab moves the pager, and paging updates
 * sltPosition and clears the search box. A search action posts a MeetOrderSearchEvent on RxBus
 * carrying the query and sltPosition, so listeners receive the query together with the tab it
 * belongs to. start opens the screen through a singleTop intent with an int type extra.
 */
package com.jalvetec.qianmo.ui.mine

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.jalvetec.lib.base.BaseActivity
import com.jalvetec.lib.base.MeetOrderSearchEvent
import com.jalvetec.lib.bus.RxBus
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.lib.widget.magic.SmileIndicatorNavigator
import com.jalvetec.lib.widget.magic.attachToViewPager2
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.utils.singleTop
import net.lucode.hackware.magicindicator.MagicIndicator

class MeetOrderActivity : BaseActivity(R.layout.activity_meet_order) {
    companion object {
        /**
         * Intent extra key under which start stores the type value.
         */
        private var TYPE = "type"
        fun start(context: Context,type:Int) {
            context.startActivity(singleTop(Intent(context, MeetOrderActivity::class.java).also {
                it.putExtra(TYPE, type)
            }))
        }
    }

    override fun statusTitleBar(): View? = findViewById<TitleBar>(R.id.titleMeetOrder)

    /**
     * The size of this list sets the page count, and its order maps each label to the position
     * passed to MeetOrderFragment.newInstance. Reordering it changes which page each tab shows.
     */
    val list = mutableListOf("全部", "待接单", "待服务", "待打卡", "待用户确认", "已完成", "已取消")

    override fun initUI() {
        val vpOrderList = findViewById<ViewPager2>(R.id.vpOrderList)
        // The pager's first child is its internal RecyclerView. Turning off its overscroll stops
        // the edge glow when swiping past the first or last page.
        vpOrderList.getChildAt(0)?.overScrollMode = View.OVER_SCROLL_NEVER
        vpOrderList.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = list.size

            override fun createFragment(position: Int): Fragment = MeetOrderFragment.newInstance(position)

        }
        val indicator = findViewById<MagicIndicator>(R.id.indicator)
        indicator.navigator =
            SmileIndicatorNavigator(indicator.context) {
                // A tab tap jumps straight to the page without a scroll animation.
                vpOrderList.setCurrentItem(it, false)
            }.apply {
                textSize = 12f
                normalTextColor = R.color.black_a0
                selectedTextColor = R.color.YC1
                scale = 1.1f
                isAdjustMode = false
                smileDrawable = R.drawable.ic_indicator
                setData(this@MeetOrderActivity.list)
            }
        // Links the indicator to the pager, so swipes also move the selected tab.
        indicator.attachToViewPager2(vpOrderList)

        val edtSearch = findViewById<EditText>(R.id.edtSearch)
        edtSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the IME search action posts an event. Returning true consumes every editor
                // action, including non-search ones.
                if (actionId==EditorInfo.IME_ACTION_SEARCH){
                    RxBus.post(MeetOrderSearchEvent(edtSearch.text.toString(),sltPosition))
                }
                return true
            }

        })

        vpOrderList.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Records the tab for later search events. Clearing the text means a query typed
                // on one tab is never carried over to another.
                sltPosition=position
                edtSearch.setText("")
            }
        })

    }

    /**
     * Starts at 0, matching the pager's first page before any page change is reported.
     */
    var sltPosition = 0
}
