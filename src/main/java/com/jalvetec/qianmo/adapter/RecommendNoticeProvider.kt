/*
 * Shows a vertically looping notice banner as one node row of view type 1. onViewHolderCreated
 * sets up each holder's Banner once: it attaches a HomeNoticeBannerAdapter, turns off swiping,
 * lets neighbouring pages draw outside their bounds, and keeps the adapter's selectedPosition in
 * step with the selected page. convert then feeds the entity's list, jumps to the first page,
 * starts the loop and marks index 0 selected. convert depends on the adapter installed at
 * creation, because it casts to that type.
 */
package com.jalvetec.qianmo.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.home.LatestNewsEntity
import com.jalvetec.qianmo.entity.home.RecommendNoticeUIEntity
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import com.youth.banner.transformer.AlphaPageTransformer

class RecommendNoticeProvider : BaseNodeProvider() {

    override val itemViewType: Int = 1

    override val layoutId: Int = R.layout.item_recommend_notice

    @Suppress("DEPRECATION")
    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        if (data is RecommendNoticeUIEntity) {
            val start = helper.getView<Banner<LatestNewsEntity, HomeNoticeBannerAdapter>>(R.id.banner)
                .setDatas(data.list)
                .setCurrentItem(0)
                .start()
            // The cast holds only because onViewHolderCreated installed a HomeNoticeBannerAdapter
            // on this Banner.
            val adapter = start.adapter as HomeNoticeBannerAdapter
            // Reset on every bind so a recycled holder does not keep the selected index from its
            // previous data.
            adapter.selectedPosition = 0
        }
    }

    override fun onViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        viewHolder.getView<Banner<LatestNewsEntity, HomeNoticeBannerAdapter>>(R.id.banner).apply {
            setAdapter(HomeNoticeBannerAdapter())
            viewPager2.clipChildren = false
            // Users cannot swipe, so pages change only through the Banner's loop timer.
            viewPager2.isUserInputEnabled = false
            viewPager2.clipToPadding = false
            // Keeps up to 3 off-screen pages on each side laid out, so the unclipped neighbours
            // have views to draw.
            viewPager2.offscreenPageLimit = 3
            // ViewPager2 holds its pages in an inner RecyclerView as its first child, so the
            // padding and clipping are set there.
            val recyclerView = viewPager2.getChildAt(0) as RecyclerView
            // With 5dp top and bottom padding and clipToPadding off, adjacent pages of the
            // vertical pager show in that padding strip.
            val padding = ScreenUtil.dip(recyclerView.context, 5)
            recyclerView.setPadding(0, padding, 0, padding)
            recyclerView.clipToPadding = false
            recyclerView.clipChildren = false

            // Only onPageSelected does any work. The chain after it sets vertical orientation, a
            // 5000 ms loop interval and a fading page transformer.
            addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    (this@apply.adapter as HomeNoticeBannerAdapter).selectedPosition = position
                }
            })
                .setOrientation(Banner.VERTICAL)
                .setLoopTime(5000L)
                .addPageTransformer(AlphaPageTransformer())
        }
    }
}
