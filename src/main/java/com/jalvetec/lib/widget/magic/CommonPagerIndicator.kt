/*
 * Follows the pager's scroll callbacks to draw one drawable under the moving tab.
 * onPositionDataProvide supplies one bounds rect per tab. onPageScrolled and onPageSelected store
 * position and offset and then ask for a redraw. onDraw places the drawable between the current
 * tab and the next by that offset. Nothing is drawn until a drawable is set and the tab bounds
 * cover the current position.
 */
package com.jalvetec.lib.widget.magic

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator

/**
 * Draws indicatorDrawable at the bottom of the current tab and slides it while the pager scrolls.
 * mode MODE_EXACTLY (2) draws it at drawableWidth x drawableHeight; other modes span the tab's width.
 */
class CommonPagerIndicator(context: Context) : View(context), IPagerIndicator {

    var indicatorDrawable: Drawable? = null
    var mode: Int = 0
    var drawableHeight: Int = 0
    var drawableWidth: Int = 0

    private var titles: List<Rect> = emptyList()
    private var position = 0
    private var offset = 0f

    override fun onDraw(canvas: Canvas) {
        val drawable = indicatorDrawable ?: return
        val current = titles.getOrNull(position) ?: return
        // The last tab has no next one, so the center stays on the current tab.
        val next = titles.getOrNull(position + 1) ?: current
        // Example: tabs centered at 100 and 200 with offset 0.25 give a center of 125.
        val center = current.exactCenterX() + (next.exactCenterX() - current.exactCenterX()) * offset
        val width = if (mode == MODE_EXACTLY) drawableWidth else current.width()
        // A drawableHeight of zero or less falls back to the drawable's intrinsic height.
        val height = if (drawableHeight > 0) drawableHeight else drawable.intrinsicHeight
        val left = (center - width / 2f).toInt()
        // The local height shadows the view's, so this.height is needed to pin the drawable to the
        // view's bottom edge.
        drawable.setBounds(left, this.height - height, left + width, this.height)
        drawable.draw(canvas)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        this.position = position
        offset = positionOffset
        invalidate()
    }

    override fun onPageSelected(position: Int) {
        this.position = position
        offset = 0f
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPositionDataProvide(titleBounds: List<Rect>) {
        titles = titleBounds
        invalidate()
    }

    companion object {
        const val MODE_EXACTLY = 2
    }
}
