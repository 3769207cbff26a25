/*
 * Shows the user's orders as swipeable status tabs, each page an OrderFragment built from its tab
 * index, with a search box for the current tab. The ViewPager2 adapter and the indicator both read
 * the same label list, so its size and order set the page count and the index each fragment gets.
 * A page-change callback keeps sltPosition in step with the visible page and clears the search
 * box. The keyboard search action posts an OrderSearchEvent on RxBus carrying the typed text and
 * that position.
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
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.jalvetec.lib.base.OrderSearchEvent
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.bus.RxBus
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.lib.widget.magic.SmileIndicatorNavigator
import com.jalvetec.lib.widget.magic.attachToViewPager2
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.OrderViewModel
import net.lucode.hackware.magicindicator.MagicIndicator

class MyOrderActivity : ViewModelActivity<OrderViewModel>(R.layout.activity_my_order) {
    companion object {
        private var TYPE = "type"
        /**
         * Opens the screen with the given type stored as an Intent extra under the TYPE key.
         */
        fun start(context: Context, type: Int) {
            val intent = Intent(context, MyOrderActivity::class.java).putExtra(TYPE, type)
            context.startActivity(intent.singleTop())
        }
    }

    override fun setViewModel(): OrderViewModel {
        // Uses the application-backed factory, so the view model is scoped to this activity and
        // survives configuration changes.
        return ViewModelProvider(
                this,
                ViewModelProvider.AndroidViewModelFactory(this.application)
        ).get(OrderViewModel::class.java)
    }

    override fun statusTitleBar(): View? {
        return findViewById<TitleBar>(R.id.titleMyOrder)
    }

    /**
     * Tab labels; position 0 is the first label, so the eight entries map to page indices 0 to 7.
     */
    val list = mutableListOf("全部", "待付款", "待接单", "待服务", "待确认完成", "待评价", "已完成", "已取消")
    var sltPosition = 0

    override fun initUI() {
        val vpOrderList = findViewById<ViewPager2>(R.id.vpOrderList)
        // The pager's first child is its internal scrolling view; the safe call skips this step if
        // that child is absent.
        vpOrderList.getChildAt(0)?.overScrollMode = View.OVER_SCROLL_NEVER
        vpOrderList.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return list.size
            }

            override fun createFragment(position: Int): Fragment {
                // Each page receives only its position, so reordering the list changes which order
                // status each page shows.
                return OrderFragment.newInstance(position)
            }
        }
        val indicator = findViewById<MagicIndicator>(R.id.indicator)
        val magicIndicator0 =
                SmileIndicatorNavigator(indicator.context) { index: Int ->
                    findViewById<ViewPager2>(R.id.vpOrderList).setCurrentItem(index, false)
                }
        //设置字号大小
        magicIndicator0.textSize = 12f
//        设置未选中的字色
        magicIndicator0.normalTextColor = R.color.black_a0
//        设置选中的字色
        magicIndicator0.selectedTextColor = R.color.YC1
        //设置缩放比
        magicIndicator0.scale = 1.1f
//        设置是否自适应平均，控制自适应间隔
        magicIndicator0.setAdjustMode(false)
        magicIndicator0.smileDrawable = R.drawable.ic_indicator
        magicIndicator0.setData(list)

        indicator.navigator = magicIndicator0
        indicator.attachToViewPager2(findViewById<ViewPager2>(R.id.vpOrderList))

        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //发出当前页的订单搜索事件
                    RxBus.post(OrderSearchEvent(findViewById<EditText>(R.id.etSearch).text.toString(), sltPosition))
                }
                // Returning true consumes every editor action, not only search.
                return true
            }
        })

        findViewById<ViewPager2>(R.id.vpOrderList).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                sltPosition = position
                // Changing tabs clears the search box, so a query typed on one tab is not carried
                // over to the next.
                findViewById<EditText>(R.id.etSearch).setText("")
            }
        })
    }
}
