/*
 * Presents gifts in pages of a ViewPager2 with a round dot indicator, sliding in and out over 500
 * ms. GiftBannerAdapter calls onPageSelected with a page index and an item index. The popup marks
 * that item selected, clears the previous one and refreshes only the pages involved. setData must
 * come after onViewCreated so the adapter and indicator exist; the dot count follows the adapter's
 * itemCount.
 */
package com.jalvetec.qianmo.popup

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.View
import android.view.animation.Animation
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.jalvetec.lib.entity.ModelGiftEntity
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.widget.magic.RoundIndicatorNavigator
import com.jalvetec.lib.widget.magic.attachToViewPager2
import com.jalvetec.qianmo.R
import net.lucode.hackware.magicindicator.MagicIndicator
import razerdp.basepopup.BasePopupWindow
import razerdp.util.SimpleAnimationUtils

/**
 * 礼物选择弹窗
 */
class SendGiftPopupWindow(context: Context, private val onSendGift: (ModelGiftEntity) -> Unit) : BasePopupWindow(context) {
    /**
     * Kept so setData can set the dot count after the navigator is built.
     */
    private var indicator: RoundIndicatorNavigator? = null
    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_send_gift)
    }

    override fun onCreateShowAnimation(): Animation {
        return SimpleAnimationUtils.getTranslateVerticalAnimation(1f, 0f, 500)
    }

    override fun onCreateDismissAnimation(): Animation {
        return SimpleAnimationUtils.getTranslateVerticalAnimation(0f, 1f, 500)
    }

    /**
     * lastPosition and lastPage stay -1 until the first selection, and lastPosition >= 0 below skips
     * the clearing step on that first pick.
     */
    private var lastPosition = -1
    private var lastPage = -1
    /**
     * The item index handled last; a repeat report of the same index is ignored.
     */
    private var currentPosition = -1
    private var itemAdapter: GiftBannerAdapter? = null

    @SuppressLint("ClickableViewAccessibility", "CheckResult")
    override fun onViewCreated(contentView: View) {
        val vpGift = findViewById<ViewPager2>(R.id.vpGift)
        val indicatorGift = findViewById<MagicIndicator>(R.id.indicatorGift).also {
            it.context.run {
                val indicatorNavigator = RoundIndicatorNavigator(this)
                // Dots use a 3dp radius and 3dp spacing, and the vertical gradient spans 0 to
                // twice the radius, one dot's height.
                indicatorNavigator.radius = ScreenUtil.dip(indicatorNavigator.context, 3)
                indicatorNavigator.circleSpacing = ScreenUtil.dip(indicatorNavigator.context, 3)
                indicatorNavigator.roundShader = (
                    LinearGradient(
                        0f,
                        0f,
                        0f,
                        indicatorNavigator.radius * 2f,
                        ContextCompat.getColor(indicatorNavigator.context, R.color.YE7),
                        ContextCompat.getColor(indicatorNavigator.context, R.color.YC1),
                        Shader.TileMode.CLAMP
                    )
                )
                indicator = indicatorNavigator
                it.navigator =
                    indicatorNavigator
            }
        }
        // Links the indicator to the pager so that page changes move the highlighted dot.
        indicatorGift.attachToViewPager2(vpGift)
        //禁用内部RecyclerView的溢出滚动效果
        val child = vpGift.getChildAt(0)
        child.overScrollMode = View.OVER_SCROLL_NEVER
        // Adds 15dp padding on the left and right of the pager.
        vpGift.setPadding(ScreenUtil.dip(vpGift.context, 15), 0, ScreenUtil.dip(vpGift.context, 15), 0)

        // position is the page to refresh and childPosition indexes adapter.data, so it must be a
        // valid index. Example: picking item 5 on page 0, then item 7 on page 1, clears item 5,
        // refreshes page 0, marks item 7, refreshes page 1 and stores lastPage 1 and lastPosition
        // 7. Within one page, only that page is refreshed.
        val onPageSelected: (Int, Int) -> Unit = { position, childPosition ->
            //获取Adapter对象
            val adapter = itemAdapter
            if (adapter != null && childPosition != currentPosition) {
                currentPosition = childPosition
                // The bounds check is on lastPosition, the index used; lastPage comes from the
                // same earlier selection.
                if (lastPosition >= 0 && adapter.data.size > lastPosition) {
                    adapter.data[lastPosition].selected = false
                    //减少item局部刷新逻辑
                    if (lastPage != position) { //不是同页面切换,刷新上一页面
                        adapter.notifyItemChanged(lastPage)
                    }
                }
                //对应数据更新选定背景（如果存在）
                adapter.data[childPosition].selected = true
                adapter.notifyItemChanged(position)
                this.lastPage = position
                this.lastPosition = childPosition
            }
        }
        // Built after the callback exists; the callback reads itemAdapter when it is called, so it
        // sees this adapter.
        itemAdapter = GiftBannerAdapter(onPageSelected)
        vpGift.adapter = itemAdapter
    }

    fun setData(list: List<ModelGiftEntity>): SendGiftPopupWindow {
        itemAdapter?.setData(list)
        // The dot count becomes 0 if the adapter has not been created yet.
        indicator?.totalCount = itemAdapter?.itemCount ?: 0
        return this
    }
}
