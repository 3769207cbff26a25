/*
 * Shows a horizontally paged list of videos passed in through the launching Intent and overlays a
 * temporary gift banner on top. start puts the list and starting position into extras; initUI
 * installs the adapter and page callback, and initData then fills that adapter and jumps to the
 * position, so initUI must run first because initData reaches the adapter through viewPager. Each
 * page change is broadcast over RxBus, and showGift together with the runnable action drives a
 * show, wait three seconds, then dismiss cycle on the viewGift panel.
 */
package com.jalvetec.qianmo.ui.dynamic

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.viewpager2.widget.ViewPager2

import com.jalvetec.lib.base.BaseActivity
import com.jalvetec.lib.bus.RxBus
import com.jalvetec.lib.entity.SendGiftEntity
import com.jalvetec.lib.utils.manager.AccountManager
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.home.VideoEntity
import com.jalvetec.qianmo.utils.getUserInfo
import com.jalvetec.qianmo.utils.loadCircleImage
import com.jalvetec.qianmo.utils.loadCropImage
import com.jalvetec.qianmo.utils.singleTop

import kotlinx.android.synthetic.main.activity_video_dynamic_new.*

class NewVideoDynamicActivity : BaseActivity(R.layout.activity_video_dynamic_new) {

    companion object {
        private var EXTRA_LIST = "list"
        private var EXTRA_POSITION = "position"

        fun start(context: Context, list: MutableList<VideoEntity>, currentPosition: Int) {
            val intent = Intent(context, NewVideoDynamicActivity::class.java)
                .putExtra(EXTRA_LIST, list as java.io.Serializable)
                .putExtra(EXTRA_POSITION, currentPosition)
                .singleTop()
            // A context that is not an Activity has no task to start into, so Android requires
            // FLAG_ACTIVITY_NEW_TASK here.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun statusTitleBar(): View? {
        return titleVideoDynamic
    }

    override fun initUI() {
        viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        viewPager.adapter = VideoAdapter(this@NewVideoDynamicActivity)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val video = (viewPager.adapter as VideoAdapter).data[position]
                // Posts the selected index with that video's id, falling back to 0 when the id is
                // null, so listeners hear of every swipe.
                RxBus.post(VideoTabChangeEvent(position, video.id ?: 0L))
            }
        })
    }

    override fun initData() {
        val list = intent.getSerializableExtra(EXTRA_LIST) as MutableList<VideoEntity>
        val currentPosition = intent.getIntExtra(EXTRA_POSITION, 0)
        if (list.isNotEmpty()) {
            (viewPager.adapter as? VideoAdapter)?.setData(list)
            // A position at or past the end of the list is ignored, and the pager stays on page 0.
            if (currentPosition < list.size) {
                viewPager.setCurrentItem(currentPosition, false)
            }
        }
    }

    fun showGift(giftInfo: SendGiftEntity) {
        viewGift.visibility = View.VISIBLE
        AccountManager.getUserInfo()?.let {
            ivSenderAvatar.loadCircleImage(it.avatar ?: "")
            tvSenderName.text = it.nickname
        }
        tvGiftName.text = "赠送了${giftInfo.name}"
        tvGiftCount.text = "x1"
        ivGift.loadCropImage(giftInfo.img ?: "")
        // Cancelling the pending dismiss lets back-to-back gifts extend the banner: a gift at 0 s
        // and another at 2 s hide it at 5 s, not at 3 s.
        viewGift.removeCallbacks(action)
        viewGift.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_gift_show))
        viewGift.postDelayed(action, 3000)
    }

    private val action: Runnable = Runnable {
        val animation = AnimationUtils.loadAnimation(this@NewVideoDynamicActivity, R.anim.anim_gift_dismiss)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                // The panel is hidden only once the dismiss animation ends, so it stays visible
                // while that animation plays.
                viewGift.visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })
        viewGift.startAnimation(animation)
    }
}
