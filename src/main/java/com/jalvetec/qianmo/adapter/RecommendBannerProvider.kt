/*
 * Builds the home banner row: a looping Banner with a MagicIndicator of round dots beneath it.
 * onViewHolderCreated sets up the parts that never change: the dot gradient, the banner height,
 * the click handling and the page listener that passes scroll events on to the indicator. convert
 * then feeds in the banner data and sets the number of dots. The navigator must be installed
 * before convert runs, because convert casts the indicator's navigator to RoundIndicatorNavigator.
 */
package com.jalvetec.qianmo.adapter

import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.utils.manager.AccountManager
import com.jalvetec.lib.widget.magic.RoundIndicatorNavigator
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.home.BannerEntity
import com.jalvetec.qianmo.entity.home.RecommendBannerUIEntity
import com.jalvetec.qianmo.ui.login.LoginActivity
import com.jalvetec.qianmo.ui.web.WebViewActivity
import com.jalvetec.qianmo.utils.getUserInfo
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.listener.OnPageChangeListener
import net.lucode.hackware.magicindicator.MagicIndicator

class RecommendBannerProvider : BaseNodeProvider() {
    override val itemViewType: Int = 0

    override val layoutId: Int = R.layout.item_recommend_banner

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        val banner = data as? RecommendBannerUIEntity ?: return
        // setDatas must come before realCount is read below, because the dot count is taken from
        // the adapter's data.
        val bannerView = helper.getView<Banner<BannerEntity, HomeBanner2Adapter>>(R.id.banner)
            .setDatas(banner.data)
            .start()
        //底部指示器数量
        val indicatorNavigator =
            helper.getView<MagicIndicator>(R.id.indicatorBanner).navigator as RoundIndicatorNavigator
        // realCount is used here, not the raw item count, so there is one dot per real banner
        // entry.
        indicatorNavigator.totalCount = bannerView.adapter.realCount
    }

    override fun onViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        //底部指示器
        val magicIndicator = viewHolder.getView<MagicIndicator>(R.id.indicatorBanner)
        val navigator = RoundIndicatorNavigator(magicIndicator.context).apply {
            // The radius and spacing are converted from dp to pixels. A 3dp radius gives dots that
            // are 6dp wide.
            radius = ScreenUtil.dip(context, 3)
            circleSpacing = ScreenUtil.dip(context, 4)
            val x0 = 0f
            val x1 = 0f
            val y0 = 0f
            // The gradient runs vertically from the top of a dot to its bottom, at y = radius * 2.
            // CLAMP keeps the end colours past that range.
            val y1 = (radius * 2).toFloat()
            val color0 = ContextCompat.getColor(context, R.color.YE7)
            val color1 = ContextCompat.getColor(context, R.color.YC1)
            roundShader =
                LinearGradient(x0, y0, x1, y1, color0, color1, Shader.TileMode.CLAMP)
        }
        magicIndicator.navigator = navigator


        val banner = viewHolder.getView<Banner<BannerEntity, HomeBanner2Adapter>>(R.id.banner)
        //把banner的宽高按照一定比例设置
        val layoutParams = banner.layoutParams as? ViewGroup.MarginLayoutParams
        layoutParams?.let {
            // The height is 38% of the screen width minus the banner's start and end margins. For
            // example, a 1080px screen with 60px of margins gives (0.38 * 1020).toInt() = 387px.
            val marginWidth = it.marginStart + it.marginEnd
            it.height =
                (0.38 * (ScreenUtil.getScreenWidth(banner.context) - marginWidth)).toInt()
        }
        //处理banner
        banner.setAdapter(HomeBanner2Adapter())
            .setOnBannerListener(object : OnBannerListener<Any> {
                override fun OnBannerClick(data: Any?, position: Int) {
                    val bannerEntity = data as? BannerEntity
                    if (bannerEntity != null) {
                        // A tap needs a non-empty token. Without one the user is sent to login and
                        // the banner link is not opened.
                        if (AccountManager.getToken().isNotEmpty()) {
                            // Entries that need login get the entry's type and the current user's
                            // token added as query parameters, and the page opens with a fixed
                            // title. Other entries open the plain url with their own title.
                            if (bannerEntity.is_needlogin == 1) {
                                val userToken = AccountManager.getUserInfo()?.token
                                WebViewActivity.start(
                                    banner.context,
                                    "${bannerEntity.url}?type=${bannerEntity.type}&token=${userToken}",
                                    "千万补贴 助企发展"
                                )
                            } else {
                                WebViewActivity.start(
                                    banner.context,
                                    "${bannerEntity.url}",
                                    "${bannerEntity.title}"
                                )
                            }

                        } else {
                            LoginActivity.jumpLogin(banner.context)
                        }

                    }
                }
            })
        banner.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                magicIndicator.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Scroll offsets are passed on only while position is below realCount - 1. For
                // example, with 3 entries the scrolls from pages 0 and 1 are passed on, but the
                // scroll from the last page back to the first is not, so the dots do not slide
                // there. onPageSelected still moves them.
                if (position < banner.adapter.realCount - 1) {
                    magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }
            }

            override fun onPageSelected(position: Int) {
                magicIndicator.onPageSelected(position)
            }
        })
    }
}
