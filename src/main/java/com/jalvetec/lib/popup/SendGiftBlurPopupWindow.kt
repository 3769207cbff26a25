/*
 * A bottom popup for choosing and sending a gift. A ViewPager2 pages the gift list eight at a time
 * through GiftBannerBlurAdapter, and a round dot indicator shows one dot per page. A tap on any
 * page reaches the selection callback set up in onViewCreated. That callback clears the previously
 * selected entity, flags the new one and records its absolute index in currentPosition. The send
 * button passes that entity, or null when nothing is selected, to onSendGift together with this
 * popup. setData writes through itemAdapter and indicator, so its list has no effect before
 * onViewCreated has run.
 */
package com.jalvetec.lib.popup

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.jalvetec.lib.R
import com.jalvetec.lib.entity.ModelGiftEntity
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.widget.magic.RoundIndicatorNavigator
import com.jalvetec.lib.widget.magic.attachToViewPager2
import net.lucode.hackware.magicindicator.MagicIndicator
import razerdp.basepopup.BasePopupWindow
import razerdp.util.SimpleAnimationUtils

class SendGiftBlurPopupWindow(
    context: Context,
    private val onSendGift: (SendGiftBlurPopupWindow, gift: ModelGiftEntity?) -> Unit
) :
    BasePopupWindow(context) {
    private var itemAdapter: GiftBannerBlurAdapter? = null
    private var indicator: RoundIndicatorNavigator? = null
    /**
     * lastPage and lastPosition hold the page and absolute index of the previous selection, and
     * are -1 when there is none.
     */
    private var lastPage = -1
    private var lastPosition = -1
    /**
     * This is the absolute index into the adapter's data, read by the send button, and -1 means no
     * selection.
     */
    private var currentPosition = -1

    override fun onCreateShowAnimation(): Animation {
        return SimpleAnimationUtils.getTranslateVerticalAnimation(1f, 0f, 500)
    }

    override fun onCreateDismissAnimation(): Animation {
        return SimpleAnimationUtils.getTranslateVerticalAnimation(0f, 1f, 500)
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_send_gift_blur)
    }

    override fun onViewCreated(contentView: View) {
        findViewById<ViewPager2>(R.id.vpGift).let { vp ->
            findViewById<MagicIndicator>(R.id.indicatorGift).apply {
                indicator = RoundIndicatorNavigator(context).apply {
                    radius = ScreenUtil.dip(context, 3)
                    circleSpacing = ScreenUtil.dip(context, 3)
                    // The gradient runs vertically across the dot's diameter (radius * 2), so each
                    // dot shades from top to bottom.
                    roundShader = (
                        LinearGradient(
                            0f, 0f, 0f, (radius * 2).toFloat(),
                            Color.parseColor("#E7C98E"), Color.parseColor("#C19250"), Shader.TileMode.CLAMP
                        )
                    )
                }
                navigator = indicator

                // attach to ViewPager2
                attachToViewPager2(vp)
                (vp.getChildAt(0)).apply { overScrollMode = RecyclerView.OVER_SCROLL_NEVER }
            }
            // position is the page and itemPosition is the absolute index into data. Re-tapping
            // the current gift returns early.
            itemAdapter = GiftBannerBlurAdapter { position, itemPosition ->
                val adapter = itemAdapter ?: return@GiftBannerBlurAdapter
                if (itemPosition == currentPosition) return@GiftBannerBlurAdapter
                currentPosition = itemPosition
                // For example, moving from gift 3 on page 0 to gift 10 on page 1 clears data[3],
                // notifies page 0, sets data[10] and notifies page 1. The old page is notified
                // only when it differs, because the current page is notified below anyway. The
                // size check skips a lastPosition beyond the list.
                if (lastPage >= 0 && adapter.data.size > lastPosition) {
                    adapter.data[lastPosition].selected = false
                    if (lastPage != position) {
                        adapter.notifyItemChanged(lastPage)
                    }
                }
                adapter.data[itemPosition].selected = true
                adapter.notifyItemChanged(position)
                lastPage = position
                lastPosition = itemPosition
            }
            vp.adapter = itemAdapter
            (vp.getChildAt(0) as RecyclerView).apply {
                (itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
            }
        }

        findViewById<View>(R.id.tvSend).setOnClickListener {
            // currentPosition is absolute, so it indexes the tapped gift directly whatever page it
            // sits on.
            onSendGift(this, if (currentPosition >= 0) itemAdapter?.data?.get(currentPosition) else null)
        }
    }

    fun setData(gold: String, list: List<ModelGiftEntity>): SendGiftBlurPopupWindow {
        findViewById<TextView>(R.id.tvAccountBalance).text = "模币:" + gold
        itemAdapter?.setData(list)
        // currentPosition, lastPage and lastPosition are reset, so a send after new data never
        // refers to an index from the old list.
        currentPosition = -1
        lastPage = -1
        lastPosition = -1
        // The indicator counts pages, not gifts, so 17 gifts give 3 dots.
        indicator?.totalCount = itemAdapter?.itemCount ?: 0
        return this
    }

    fun setOnWalletClick(listener: View.OnClickListener): SendGiftBlurPopupWindow {
        findViewById<View>(R.id.tvAccountBalance).setOnClickListener(listener)
        return this
    }
}
