/*
 * Shows one user's profile, keyed by a Long user id carried in the launching Intent. initData
 * requests the profile through the view model, and the observers in initViewModel fill the header,
 * the first pager tab and the follow and block buttons from the result. Follow and block clicks
 * pick their request from the state cached in modelInfoLiveData or from the tvBlock label, and the
 * matching observers update that state when the request succeeds. isMore holds whether the clMore
 * menu is shown.
 */
package com.jalvetec.qianmo.ui.mine

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.utils.manager.AccountManager
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.lib.widget.magic.SmileIndicatorNavigator
import com.jalvetec.lib.widget.magic.attachToViewPager2
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.utils.getUserInfo
import com.jalvetec.qianmo.utils.loadRoundImage
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.utils.TextUtils
import com.jalvetec.qianmo.vm.ModelCallViewModel
import com.jalvetec.qianmo.widget.PageNestedScrollView

import net.lucode.hackware.magicindicator.MagicIndicator

class UserProfileActivity : ViewModelActivity<ModelCallViewModel>(R.layout.activity_user_profile) {

    companion object {
        /**
         * Every read of this extra uses getLongExtra with a default of 0, so the id must be stored
         * as a Long.
         */
        var EXTRA_USER_ID = "userId"

        /**
         * Widens the Int to Long before it is stored; an Int extra would not be found by
         * getLongExtra, and every read would fall back to 0.
         */
        fun open(activity: Context, userId: Int) = open(activity, userId.toLong())

        fun open(activity: Context, userId: Long) {
            val intent = Intent(activity, UserProfileActivity::class.java).putExtra(EXTRA_USER_ID, userId)
            activity.startActivity(intent.singleTop())
        }
    }

    /**
     * Follows clMore's visibility. The report and block clicks hide the panel and flip this flag,
     * so the flag stays in step only when those taps happen while the panel is open.
     */
    var isMore = false
    /**
     * Tab titles; their order must match the positions handled in createFragment (0, 1, then
     * everything else).
     */
    private val list = mutableListOf("资料", "图文", "视频")
    /**
     * FragmentStateAdapter tags its fragments "f" plus the item id, and by default the item id is
     * the position. After recreation, this lookup finds the restored tab-0 fragment instead of
     * building a second one. The adapter and the profile observer then share the same instance, so
     * updateData reaches the fragment on screen.
     */
    internal val meansFragment by lazy { supportFragmentManager.findFragmentByTag("f0") as? MeansFragment ?: MeansFragment() }

    override fun setViewModel(): ModelCallViewModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(ModelCallViewModel::class.java)
    }

    override fun statusTitleBar(): View = findViewById<TitleBar>(R.id.titleUserProfile)

    override fun initUI() {
        val scrollView = findViewById<PageNestedScrollView>(R.id.scrollView)
        // Reused by every scroll callback; after getLocationOnScreen, index 1 holds the
        // indicator's top y in screen pixels.
        val location = IntArray(2)
        scrollView.setOnScrollChangeListener { _: NestedScrollView?, _: Int, _: Int, _: Int, _: Int ->
            findViewById<MagicIndicator>(R.id.indicator).getLocationOnScreen(location)
            // needScroll is true while the indicator's top is at or below the 74 threshold, and
            // false once it has scrolled above it.
            scrollView.needScroll = location[1] >= ScreenUtil.dip(scrollView.context, 74)
        }

        val indicator = findViewById<MagicIndicator>(R.id.indicator)
        // Tapping a tab moves the pager straight to that page without a smooth-scroll animation.
        indicator.setNavigator(SmileIndicatorNavigator(indicator.context, { index -> findViewById<ViewPager2>(R.id.vpUserProfile).setCurrentItem(index, false) }).apply {
            normalTextColor = R.color.black_a0
            selectedTextColor = R.color.YC1
            scale = 1.1F
            isAdjustMode = false
            smileDrawable = R.drawable.ic_indicator
            tabPadding = ScreenUtil.dip(context, 30)
            setData(this@UserProfileActivity.list)
        })
        indicator.attachToViewPager2(findViewById<ViewPager2>(R.id.vpUserProfile))
        findViewById<ViewPager2>(R.id.vpUserProfile).apply {
            //取消viewpager2的滑动阴影
            (getChildAt(0))?.overScrollMode = View.OVER_SCROLL_NEVER
            adapter = object : FragmentStateAdapter(this@UserProfileActivity) {
                // Must equal list.size so every tab title has a page.
                override fun getItemCount() = 3

                override fun createFragment(position: Int): Fragment {
                    return when (position) {
                        0 -> meansFragment
                        // Both later pages get the id from the extra, or 0 if it is missing.
                        1 -> TeletextFragment(intent.getLongExtra(EXTRA_USER_ID, 0))
                        else -> TrendsFragment(intent.getLongExtra(EXTRA_USER_ID, 0))
                    }
                }
            }
        }

        findViewById<TextView>(R.id.tvAttention).setOnClickListener {
            if (!isUserLogin()) {
                return@setOnClickListener
            }
            // Follows or unfollows based on the cached is_attention. Before the first profile
            // response arrives, the value is null and the tap does nothing. A missing id is sent
            // as 0.
            viewModel.modelInfoLiveData.value?.response?.data?.common_info?.let {
                if (it.is_attention == 1) {
                    viewModel.attentionCancel(it.id ?: 0)
                } else {
                    viewModel.attention(it.id ?: 0)
                }
            }
        }
        // The right title button toggles the more-menu panel and flips isMore to match.
        findViewById<TitleBar>(R.id.titleUserProfile).setRightClickListener {
            if (!isMore) {
                findViewById<ConstraintLayout>(R.id.clMore).visibility = View.VISIBLE
            } else {
                findViewById<ConstraintLayout>(R.id.clMore).visibility = View.GONE
            }
            isMore = !isMore
        }
        findViewById<TextView>(R.id.tvReport).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.clMore).visibility = View.GONE
            isMore = !isMore
        }
        findViewById<TextView>(R.id.tvBlock).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.clMore).visibility = View.GONE
            isMore = !isMore
            // The label set by the profile, dtlLiveData and addLiveData observers decides the
            // action. "取消屏蔽" removes the user from the blacklist, "屏蔽此人" adds them, and any other
            // text does nothing.
            when (findViewById<TextView>(R.id.tvBlock).text.toString()) {
                "取消屏蔽" -> viewModel.blacklistDel(intent.getLongExtra(EXTRA_USER_ID, 0).toInt())
                "屏蔽此人" -> viewModel.blacklistAdd(intent.getLongExtra(EXTRA_USER_ID, 0).toInt())
            }
        }
    }

    override fun initData() {
        // On the signed-in user's own profile, the right title button is hidden, so the more menu
        // cannot be opened. If no account is present, the button stays.
        AccountManager.getUserInfo()?.id?.let {
            if(it == intent.getLongExtra(EXTRA_USER_ID,0)) {
                findViewById<TitleBar>(R.id.titleUserProfile).setRightButtonShow(false)
            }
        }
        // Results arrive through modelInfoLiveData, handled in initViewModel.
        viewModel.modelInfo(intent.getLongExtra(EXTRA_USER_ID, 0))
    }

    override fun initViewModel() {
        // Every emission is passed to handlerResponseStatus, but only SUCCESS changes the views.
        viewModel.modelInfoLiveData.observe(this) { itResponse ->
            handlerResponseStatus(itResponse.status, itResponse.statusTip)
            if (itResponse.status == HttpResponseStatus.Status.SUCCESS) {
                itResponse.response?.data?.let { data ->
                    data.common_info?.let {
                        findViewById<TextView>(R.id.tvUserName).text = it.nickname
                        findViewById<TextView>(R.id.tvUserId).text = "ID:" + it.user_id
                        findViewById<ImageView>(R.id.ivUserBanner).loadRoundImage(it.avatar.toString())
                        if (it.is_online == 1) {
                            findViewById<TextView>(R.id.tvOnlineStatus).visibility = View.VISIBLE
                        } else {
                            findViewById<TextView>(R.id.tvOnlineStatus).visibility = View.GONE
                        }
                        // The grade label is drawn only when both level and is_model are non-null.
                        it.level?.let { level->
                            val star = it.star
                            it.is_model?.let {
                                TextUtils.textGrade(level.toInt(), star, it.toInt(), findViewById<TextView>(R.id.tvLevel))
                            }
                        }
                        if(it.is_black == 1) {
                            findViewById<TextView>(R.id.tvBlock).text = "取消屏蔽"
                        } else {
                            findViewById<TextView>(R.id.tvBlock).text = "屏蔽此人"
                        }
                        // A field the profile lacks is shown empty, or as 0; province_text and
                        // city_text are joined without a separator.
                        meansFragment.updateData(intent.getLongExtra(EXTRA_USER_ID,0),it.yx_accid ?: "",it.bio ?: "",it.sex ?: 0,it.province_text+it.city_text,it.constellation ?: "",data.fans_num ?: 0,data.fan?.data ?: listOf())

                        findViewById<TextView>(R.id.tvAttention).isSelected = it.is_attention == 1
                        findViewById<TextView>(R.id.tvAttention).text = if(it.is_attention == 1) "已关注" else "关注"
                    }
                    // Kotlin string concatenation prints a null count as "null"; with watch_num 12
                    // and fans_num 5 the text reads "关注12  粉丝5".
                    findViewById<TextView>(R.id.tvFollowFans).text = "关注" + data.watch_num + "  粉丝" + data.fans_num
                }
            }
        }
        viewModel.attentionLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                // Writes is_attention into the cached response instead of refetching, so the next
                // tvAttention click takes the attentionCancel branch.
                viewModel.modelInfoLiveData.value?.let {
                    it.response?.data?.common_info?.let {
                        it.is_attention = 1
                        findViewById<TextView>(R.id.tvAttention).isSelected = true
                        findViewById<TextView>(R.id.tvAttention).text = "已关注"
                    }
                }
            }
        }
        viewModel.attentionCancelLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                viewModel.modelInfoLiveData.value?.let {
                    // Sets is_attention to 0 in the cached response, so the next click calls
                    // attention again.
                    it.response?.data?.common_info?.let {
                        it.is_attention = 0
                        findViewById<TextView>(R.id.tvAttention).isSelected = false
                        findViewById<TextView>(R.id.tvAttention).text = "关注"
                    }
                }
            }
        }
        // A successful result here resets the label, so the next tvBlock tap calls blacklistAdd.
        viewModel.dtlLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                findViewById<TextView>(R.id.tvBlock).text = "屏蔽此人"
            }
        }
        // A successful result here sets the label, so the next tvBlock tap calls blacklistDel.
        viewModel.addLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                findViewById<TextView>(R.id.tvBlock).text = "取消屏蔽"
            }
        }
    }

}
