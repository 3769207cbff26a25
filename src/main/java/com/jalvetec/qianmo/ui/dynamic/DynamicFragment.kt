/*
 * Hosts a two-page pager of following and recommended feeds under a tab indicator, with a publish
 * button shown only to model accounts. initUI sets the pager adapter before it binds the
 * indicator, so that tab clicks and page swipes stay in step. onHiddenChanged repeats the
 * visibility check whenever the fragment is shown again. initData then moves the pager to the
 * recommend page after a short delay.
 */
package com.jalvetec.qianmo.ui.dynamic

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.jalvetec.lib.base.BaseFragment
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.utils.manager.AccountManager
import com.jalvetec.lib.widget.magic.SmileIndicatorNavigator
import com.jalvetec.lib.widget.magic.attachToViewPager2
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.ui.home.PublishActivity
import com.jalvetec.qianmo.utils.getUserInfo
import net.lucode.hackware.magicindicator.MagicIndicator

class DynamicFragment : BaseFragment(R.layout.fragment_dynamic) {

    /**
     * Tab titles; the list size sets the page count, and each index matches the same index in
     * fragmentlist.
     */
    private val list = mutableListOf("关注", "推荐")

    private val followFragment by lazy { FollowFragment() }
    private val recommendFragment by lazy { RecommendFragment() }
    /**
     * The lazy fragments are created here, once, so createFragment hands back the same instance
     * for each position: 0 is follow, 1 is recommend.
     */
    private var fragmentlist: List<Fragment> = mutableListOf(followFragment, recommendFragment)

    /**
     * If getUserInfo returns null, the button keeps whatever visibility it had before.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if(!hidden){
            AccountManager.getUserInfo()?.let { userInfo ->
                if (userInfo.is_model == 1){ //是模特才能发布
                    requireView().findViewById<TextView>(R.id.tvPublish).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.tvPublish).visibility = View.GONE
                }
            }
        }
    }

    override fun initUI() {
        // With no user info, the button keeps its visibility from the layout.
        AccountManager.getUserInfo()?.let { userInfo ->
            if (userInfo.is_model == 1){ //是模特才能发布
                requireView().findViewById<TextView>(R.id.tvPublish).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tvPublish).visibility = View.GONE
            }
        }

        requireView().findViewById<ViewPager2>(R.id.vpDynamic).apply {
            // Child 0 of a ViewPager2 is its inner RecyclerView; the safe call skips this if it is
            // absent.
            getChildAt(0)?.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            adapter = object : FragmentStateAdapter(this@DynamicFragment) {
                override fun getItemCount(): Int {
                    return list.size
                }

                override fun createFragment(position: Int): Fragment {
                    return fragmentlist[position]
                }
            }
        }

        requireView().findViewById<MagicIndicator>(R.id.indicator).apply {
            // The lambda receives the tapped tab's index and jumps to that page without animation.
            val navigator = SmileIndicatorNavigator(context) {
                requireView().findViewById<ViewPager2>(R.id.vpDynamic).setCurrentItem(it, false)
            }
            navigator.normalTextColor = R.color.black
            navigator.selectedTextColor = R.color.YC1
            navigator.scale = 1.1f
            navigator.setAdjustMode(false)
            navigator.smileDrawable = R.drawable.ic_indicator
            navigator.tabPadding = ScreenUtil.dip(navigator.context, 30)
            navigator.setData(list)
            setNavigator(navigator)
            // The adapter is already set at this point, so the indicator can follow page changes.
            attachToViewPager2(requireView().findViewById<ViewPager2>(R.id.vpDynamic))
        }

        requireView().findViewById<TextView>(R.id.tvPublish).setOnClickListener{
            PublishActivity.start(requireContext(), 2)
        }
    }

    override fun initData() {

        //延迟切换到推荐页
        requireView().findViewById<ViewPager2>(R.id.vpDynamic).postDelayed({
            // This runs 100 ms later; view? makes it do nothing if the view has been destroyed by
            // then.
            view?.findViewById<ViewPager2>(R.id.vpDynamic)?.setCurrentItem(1)
        }, 100)
    }

}
