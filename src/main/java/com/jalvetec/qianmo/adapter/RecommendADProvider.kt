/*
 * Renders a home feed advertisement node as an article card or a video card, chosen by its type.
 * The video callback is attached once per view holder when the holder is created. When the
 * thumbnail is tapped, the callback writes the holder's position into the shared
 * HomeRecommendAdapter.videoPlayPosition. Tapping a type 1 row, or the detail button in any row,
 * opens the ad URL in WebViewActivity.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.AD
import com.jalvetec.qianmo.ui.web.WebViewActivity
import com.jalvetec.qianmo.utils.loadRoundImage
import com.jalvetec.qianmo.widget.video.EmptyVideoView

class RecommendADProvider : BaseNodeProvider() {
    override val itemViewType: Int
        get() = 8
    override val layoutId: Int
        get() = R.layout.item_home_ad

    init {
        // Registering tvDetail here is what routes its taps to onChildClick below.
        addChildClickViewIds(R.id.tvDetail)
    }


    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        val ad = data as? AD ?: return

        // Type 1 shows only the article view and type 2 shows only the video card. Any other type
        // hides both, so the row is left with no visible content.
        when (ad.type) {
            1 -> {
                helper.setGone(R.id.articleView, false)
                    .setGone(R.id.cvVideo, true)
                    .setText(R.id.tvTitle, ad.title)
                    .setText(R.id.tvCreateTime, ad.create_time)
                val imageView = helper.getView<ImageView>(R.id.ivArticle)
                // A null image becomes an empty string before loading. The corner radius is 10dp
                // converted to pixels for this context.
                imageView.loadRoundImage(ad.image ?: "", ScreenUtil.dip(context, 10))
            }
            2 -> {
                helper.setGone(R.id.articleView, true)
                    .setGone(R.id.cvVideo, false)
                    .setText(R.id.tvArticleTitle, ad.title)
                // setUpLazy is the lazy setup call, so the player for this row is not prepared
                // during binding. The row only gets its URL and thumbnail.
                helper.getView<EmptyVideoView>(R.id.video).apply {
                    setUpLazy(ad.video, true, null, null, null)
                    thumbPlay = true
                    setThumb(ad.image)
                }
            }
            else -> {
                helper.setGone(R.id.articleView, true)
                    .setGone(R.id.cvVideo, true)
            }
        }
    }

    /**
     * This runs once per created holder, not on every bind, so the callback does not pile up on
     * recycled views.
     */
    override fun onViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {

        //获取视频视图
        viewHolder.getView<EmptyVideoView>(R.id.video)
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onClickStartThumb(url: String?, vararg objects: Any?) {
                    //记录播放的位置
                    HomeRecommendAdapter.videoPlayPosition = viewHolder.layoutPosition
                }

                override fun onClickStartIcon(url: String?, vararg objects: Any?) {

                }
            })

    }

    /**
     * A tap on the whole row only navigates for article ads. Video ads react only through their
     * player and the detail button.
     */
    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        val ad = data as? AD ?: return
        if (ad.type == 1) {
            WebViewActivity.start(context, ad.url ?: "", ad.title ?: "")
        }
    }

    override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        val ad = data as? AD ?: return
        if (view.id == R.id.tvDetail) {
            // The detail button opens the page for every ad type. A null url or title is passed on
            // as an empty string.
            WebViewActivity.start(context, ad.url ?: "", ad.title ?: "")
        }
    }


}
