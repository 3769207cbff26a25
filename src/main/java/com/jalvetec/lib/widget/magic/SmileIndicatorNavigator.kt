/*
 * Builds a MagicIndicator navigator whose tabs are scaling text titles taken from a string list
 * and whose indicator is a fixed-size drawable. The adapter set in init reads list and the styling
 * properties only when it creates titles and the indicator. Styling should therefore be set before
 * setData, which stores the list and notifies the adapter to rebuild. Tapping a title calls
 * onClick with that title's index.
 */
package com.jalvetec.lib.widget.magic

import android.content.Context
import android.util.TypedValue

import androidx.core.content.ContextCompat

import com.jalvetec.lib.R
import com.jalvetec.lib.utils.ScreenUtil

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class SmileIndicatorNavigator(context: Context, val onClick: (Int) -> Unit) :
    CommonNavigator(context) {

    /**
     * These are resource ids, resolved through ContextCompat or getDrawable each time a title or
     * the indicator is built.
     */
    var smileDrawable: Int = R.drawable.ic_indicator_home
    var normalTextColor = R.color.lib_white
    var selectedTextColor = R.color.lib_white
    var tabPadding = ScreenUtil.dip(context, 10)
    var textSize = 13f
    var scale = 1.25f

    init {
        isSkimOver = true
        isEnablePivotScroll = true
        scrollPivotX = 0.25f
        isFollowTouch = false
        rightPadding = ScreenUtil.dip(context, 5)
        leftPadding = ScreenUtil.dip(context, 5)
        adapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ScalePagerTitleView(context)
                // getCount reports 0 while list is null, so titles are only requested once setData
                // has supplied a list.
                simplePagerTitleView.text = list?.get(index)
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
                simplePagerTitleView.setScale(scale)
                simplePagerTitleView.setPadding(tabPadding, 0, tabPadding, 0)
                simplePagerTitleView.selectedColor = ContextCompat.getColor(context, selectedTextColor)
                simplePagerTitleView.normalColor = ContextCompat.getColor(context, normalTextColor)

                simplePagerTitleView.setOnClickListener {
                    onClick.invoke(index)
                }
                return simplePagerTitleView
            }

            override fun getCount(): Int {
                return list?.size ?: 0
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = CommonPagerIndicator(context)
                indicator.indicatorDrawable = context.getDrawable(smileDrawable)
                indicator.mode = 2 // 固定尺寸模式
                // Size comes from the drawable's intrinsic dimensions; if no drawable is loaded,
                // both are 0.
                indicator.drawableHeight = indicator.indicatorDrawable?.intrinsicHeight ?: 0
                indicator.drawableWidth = indicator.indicatorDrawable?.intrinsicWidth ?: 0
                return indicator
            }
        }
    }

    internal var list: List<String>? = null
    /**
     * Keeps the caller's list reference as given, then makes the adapter rebuild titles and the
     * indicator from it.
     */
    fun setData(list: List<String>) {
        this.list = list
        adapter.notifyDataSetChanged()
    }
}
