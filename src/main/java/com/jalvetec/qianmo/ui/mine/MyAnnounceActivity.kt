/*
 * Shows the user's announcements as tabs: a ViewPager2 pages through one MyAnnounceFragment per
 * label in list, and a SmileIndicatorNavigator above it both drives and follows the current page.
 * Text typed into etSearch is sent over RxBus as an AnnounceSearchEvent carrying the query and the
 * selected tab index, so listeners can apply it to that page. The field sltPosition joins the two
 * parts: the page callback writes it and both search listeners read it.
 */
package com.jalvetec.qianmo.ui.mine

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.jalvetec.lib.base.AnnounceSearchEvent
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.bus.RxBus
import com.jalvetec.lib.widget.magic.SmileIndicatorNavigator
import com.jalvetec.lib.widget.magic.attachToViewPager2
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.CircularViewModel
import kotlinx.android.synthetic.main.activity_my_announce.*

class MyAnnounceActivity : ViewModelActivity<CircularViewModel>(R.layout.activity_my_announce) {

    companion object {
        /**
         * Intent extra key under which start stores the type value.
         */
        private var TYPE = "type"
        fun start(context: Context, type: Int) {
            val intent = Intent(context, MyAnnounceActivity::class.java).putExtra(TYPE, type)
            context.startActivity(intent.singleTop())
        }
    }

    override fun setViewModel(): CircularViewModel =
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(CircularViewModel::class.java)


    // Index of the selected tab, 0 until the first onPageSelected; it is attached to every search
    // event.
    var sltPosition = 0
    override fun statusTitleBar(): View? = findViewById(R.id.titleMyAnnounce)

    override fun initUI() {

        val viewPager2 = vpOrderList
        // The first child of a ViewPager2 is its inner scrolling view; the safe call skips this if
        // no child exists.
        viewPager2.getChildAt(0)?.overScrollMode = View.OVER_SCROLL_NEVER
        viewPager2.adapter = object : FragmentStateAdapter(this@MyAnnounceActivity) {
            // list is filled when the activity is constructed, so the page count is already 7 here
            // even though list is declared below initUI.
            override fun getItemCount() = list.size
            // Each page gets its tab index, so page 3 matches list[3].
            override fun createFragment(position: Int) = MyAnnounceFragment.newInstance(position)
        }

        SmileIndicatorNavigator(indicator.context) {
            // Tapping a tab jumps straight to that page without the scroll animation.
            vpOrderList.setCurrentItem(it, false)
        }.apply {
            textSize = 12f
            normalTextColor = R.color.black_a0
            selectedTextColor = R.color.YC1
            scale = 1.1f
            isAdjustMode = false
            smileDrawable = R.drawable.ic_indicator
            setData(this@MyAnnounceActivity.list)
        }.let {
            indicator.setNavigator(it)
        }

        indicator.attachToViewPager2(vpOrderList)

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                if (p0 != null) {
                    // This fires on every edit, including the empty text left after a clear, so
                    // each keystroke posts a new query for the current tab.
                    RxBus.post(AnnounceSearchEvent(p0.toString(), sltPosition))
                }

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        })

        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    RxBus.post(AnnounceSearchEvent(etSearch.text.toString(), sltPosition))
                }
                // Returning true marks every editor action as handled, not only IME_ACTION_SEARCH.
                return true
            }
        })

        // On a page change, the selected index is stored and the search box is cleared; clearing
        // the text fires afterTextChanged, which posts the empty query for the new page.
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                sltPosition = position
                etSearch.setText("")
            }
        })

    }

    // The order of these labels fixes the page index passed to MyAnnounceFragment and sent in
    // search events.
    val list: MutableList<String> =
        mutableListOf("全部", "报名中", "待服务", "待打卡", "待用户确认", "已完成", "已取消")
}
