/*
 * Builds the home screen: a ViewPager of tab pages with a MagicIndicator strip whose text colors,
 * smile drawable, background and category icon switch between a first-page style and a style for
 * every other page. Tab titles come from the view model's home-tab LiveData: two fixed titles
 * followed by one per returned entity, and each successful fetch rebuilds the pager adapter.
 * Label-change events only record whether the tabs changed and which index to show, and onResume
 * acts on them by either refetching or jumping straight to that index. Page 1 needs a login, so
 * without one the pager goes back to page 0 and login opens.
 */
package com.jalvetec.qianmo.ui.home

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.jalvetec.lib.base.BaseActivity
import com.jalvetec.lib.base.BaseApplication
import com.jalvetec.lib.base.ViewModelFragment
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.widget.magic.SmileIndicatorNavigator
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.home.HomeTabEntity
import com.jalvetec.qianmo.ui.login.LoginActivity
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.HomeViewModel
import net.lucode.hackware.magicindicator.MagicIndicator

class HomeFragment : ViewModelFragment<HomeViewModel>(R.layout.fragment_home) {

    /**
     * Tab titles shared by the navigator and the adapter's getCount; entries 0 and 1 are fixed, so
     * title i from 2 on belongs to tabs[i - 2].
     */
    val list = mutableListOf<String>()
    /**
     * Set by label-change events and cleared after a successful tab fetch.
     */
    private var hasTabChange = false
    /**
     * -1 means no pending jump; setIndex resets it to -1 once applied.
     */
    private var tabIndex = -1

    override fun setViewModel(): HomeViewModel {
        return ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)
        ).get(HomeViewModel::class.java)
    }

    override fun initUI() {
        // Opens the label screen only when the hosting BaseActivity reports a logged-in user.
        requireView().findViewById<ImageView>(R.id.ivCate).setOnClickListener {
            if ((activity as BaseActivity).isUserLogin()) startActivity(singleTop(Intent(context, HomeLabelActivity::class.java)))
        }
        val indicator = requireView().findViewById<MagicIndicator>(R.id.indicator)
        // A tab tap switches the pager without animation, which still triggers the page listener
        // below.
        val navigator = SmileIndicatorNavigator(indicator.context) {
            requireView().findViewById<ViewPager>(R.id.vpHome).setCurrentItem(it, false)
        }
        indicator.navigator = navigator

        requireView().findViewById<ViewPager>(R.id.vpHome).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            var currentPosition = 0
            var lastPosition = 0
            // True from the start of a user drag until the pager settles, so the background and
            // icon restyle waits for the swipe to end.
            var dragged = false

            override fun onPageSelected(position: Int) {
                lastPosition = currentPosition
                currentPosition = position
                // Resource ids are assigned here; they reach the tabs on the next
                // notifyDataSetChanged.
                if (position == 0) {
                    navigator.normalTextColor = R.color.colorWhite
                    navigator.selectedTextColor = R.color.colorWhite
                    navigator.smileDrawable = R.drawable.ic_indicator_home
                } else {
                    navigator.normalTextColor = R.color.bl_33
                    navigator.selectedTextColor = R.color.bl_33
                    navigator.smileDrawable = R.drawable.ic_indicator
                }
                // Selections that come from a tap or setCurrentItem restyle at once; after a drag
                // onPageScrollStateChanged does it when scrolling stops.
                if (!dragged) {
                    requireView().findViewById<View>(R.id.bgHome).setBackgroundColor(
                        ContextCompat.getColor(
                            indicator.context,
                            if (currentPosition == 0) R.color.YC1 else R.color.colorWhite
                        )
                    )
                    requireView().findViewById<ImageView>(R.id.ivCate).setImageResource(
                        if (currentPosition == 0) R.drawable.ic_home_cate else R.drawable.ic_home_cate_normal
                    )
                    navigator.notifyDataSetChanged()
                }
                indicator.onPageSelected(position)

                // Posted 100 ms later, so the revert to page 0 runs after this callback has
                // returned.
                if (position == 1 && isUserLogin().not()) {
                    requireView().findViewById<ViewPager>(R.id.vpHome).postDelayed({
                        requireView().findViewById<ViewPager>(R.id.vpHome).setCurrentItem(0)
                        indicator.onPageSelected(0)
                        LoginActivity.jumpLogin(requireActivity())
                    }, 100)
                }

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageScrollStateChanged(state: Int) {
                // State 1 is SCROLL_STATE_DRAGGING and 0 is SCROLL_STATE_IDLE.
                if (state == 1) {
                    dragged = true
                }
                // Example: a swipe from page 0 to 2 sets dragged, onPageSelected(2) skips the
                // restyle, and on idle the background turns white and the category icon switches
                // to its normal image.
                if (dragged && state == 0) {
                    navigator.notifyDataSetChanged()
                    requireView().findViewById<View>(R.id.bgHome).setBackgroundColor(
                        ContextCompat.getColor(
                            indicator.context,
                            if (currentPosition == 0) R.color.YC1 else R.color.colorWhite
                        )
                    )
                    requireView().findViewById<ImageView>(R.id.ivCate).setImageResource(if (currentPosition == 0) R.drawable.ic_home_cate else R.drawable.ic_home_cate_normal)
                    dragged = false
                }
                indicator.onPageScrollStateChanged(state)
            }
        })
    }


    override fun initData() {
        // Only starts the request; the tabs arrive through homeTabLiveData.
        viewModel.homeTab()
    }

    override fun onResume() {
        super.onResume()
        // When the tab count changed, a tabIndex of 0 or -1 is replaced by the current page so the
        // refetch keeps it. Example: on page 3 with tabIndex -1, tabIndex becomes 3 and the
        // observer then calls setIndex(3).
        if (hasTabChange) {
            if (tabIndex <= 0) {
                tabIndex = requireView().findViewById<ViewPager>(R.id.vpHome).currentItem
            }
            initData()
        } else {
            // Without a tab change, a pending index is applied directly.
            if (tabIndex >= 0) {
                setIndex(tabIndex)
            }
        }
    }

    override fun initViewModel() {
        // An account change refetches the tabs.
        viewModel.accountChangeSubscribe().observe(viewLifecycleOwner, Observer {
            initData()
        })
        viewModel.homeTabLiveData.observe(viewLifecycleOwner, Observer {
            this.handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.let {
                    // The list is rebuilt in place, so the navigator and adapter read the same
                    // titles; a null name becomes an empty title.
                    list.clear()
                    list.add("推荐")
                    list.add("关注")
                    it.map { data ->
                        list.add(data.name ?: "")
                    }
                    val indicator = requireView().findViewById<MagicIndicator>(R.id.indicator)
                    val navigator = indicator.navigator as? SmileIndicatorNavigator
                    navigator?.setData(list)

                    // The adapter is replaced only after the list is filled, because getCount
                    // reads list.size.
                    resetTabAndPage(it)
                    hasTabChange = false
                    // Only a positive index is restored; with 0 or -1 the pager stays where the
                    // new adapter puts it.
                    if (tabIndex > 0) {
                        setIndex(tabIndex)
                    }
                }
            }
        })
        viewModel.labelChangeSubscribe().observe(viewLifecycleOwner, Observer {
            // Nothing is reloaded here; onResume acts on these values.
            hasTabChange = it.hasCountChange
            tabIndex = it.index
        })
        viewModel.homeRestoreSubscribe().observe(viewLifecycleOwner, Observer {
            // A restore event returns to the first page without animation.
            requireView().findViewById<ViewPager>(R.id.vpHome).setCurrentItem(0, false)
        })
    }


    private fun resetTabAndPage(tabs: List<HomeTabEntity>) {
        // A new adapter is built on every fetch, and this behavior leaves only the visible page in
        // the resumed state.
        requireView().findViewById<ViewPager>(R.id.vpHome).adapter = object : FragmentPagerAdapter(
            childFragmentManager,
            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getItem(position: Int): Fragment {
                return when (position) {
                    0 -> {
                        HomeRecommend2Fragment()
                    }
                    1 -> {
                        AttentionFragment()
                    }
                    else -> {
                        // Position 2 and above maps to tabs[position - 2]; a null id becomes 0L.
                        ModelTypeFragment.newInstance(tabs[position - 2].id ?: 0L)
                    }
                }
            }

            // When built from the same fetch this equals 2 + tabs.size.
            override fun getCount(): Int = list.size

            // Pages are kept by tab id, so a reordered tab does not get the page of the tab that held its place.
            override fun getItemId(position: Int): Long = if (position < 2) -1L - position else tabs[position - 2].id ?: 0L

        }
    }

    override fun onPause() {
        super.onPause()
        // Video playback is paused whenever the fragment leaves the foreground.
        GSYVideoManager.onPause();
    }

    /**
     *  设置indicator当前位置
     */
    private fun setIndex(index: Int) {
        // Applies the same first-page and other-page styles as onPageSelected, so a jump shows the
        // right colors before the pager moves.
        if (index == 0) {
            requireView().findViewById<MagicIndicator>(R.id.indicator).let {
                val navigator = it.navigator as SmileIndicatorNavigator
                navigator.normalTextColor = R.color.colorWhite
                navigator.selectedTextColor = R.color.colorWhite
                navigator.smileDrawable = R.drawable.ic_indicator_home
                navigator.notifyDataSetChanged()
            }
        } else {
            requireView().findViewById<MagicIndicator>(R.id.indicator).let {
                val navigator = it.navigator as SmileIndicatorNavigator
                navigator.normalTextColor = R.color.bl_33
                navigator.selectedTextColor = R.color.bl_33
                navigator.smileDrawable = R.drawable.ic_indicator
                navigator.notifyDataSetChanged()
            }
        }
        requireView().findViewById<MagicIndicator>(R.id.indicator).onPageSelected(index)
        requireView().findViewById<View>(R.id.bgHome).setBackgroundColor(ContextCompat.getColor(requireContext(), if (index == 0) R.color.YC1 else R.color.white))
        // This animated jump also fires the page listener, which restyles again for the new
        // position.
        requireView().findViewById<ViewPager>(R.id.vpHome).setCurrentItem(index)
        // Cleared so the next onResume does not repeat the jump.
        tabIndex = -1
    }

}
