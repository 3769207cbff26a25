/*
 * Draws a row of dots for a MagicIndicator pager, plus a pill-shaped indicator that moves as the
 * pager scrolls or a page is selected. prepareCirclePoints computes the dot centres into
 * circlePoints, and drawing, scroll interpolation and tap hit-testing all read that list. The list
 * is rebuilt when count, radius or spacing change, on every layout, and on notifyDataSetChanged. A
 * totalCount of n yields n + 1 dots, and the pill covers two neighbouring dots, starting at
 * indicatorX. Taps are handled only once touchable is on.
 */
package com.jalvetec.lib.widget.magic

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Shader
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

import kotlin.math.abs

import net.lucode.hackware.magicindicator.abs.IPagerNavigator
import net.lucode.hackware.magicindicator.buildins.UIUtil

/**
 * 圆点指示器：默认圆点颜色#E0C9A8，指示器颜色#C19250，指示器可设置渐变
 */
class RoundIndicatorNavigator(context: Context) : View(context), IPagerNavigator {

    /**
     * After each rebuild, prepareCirclePoints places the pill on this dot, clamped to the last
     * one.
     */
    var currentIndex = 0 // 当前圆点的索引
    /**
     * Applied to roundPaint on every draw; while it is null the pill is filled with roundColor
     * alone.
     */
    var roundShader: Shader? = null // 指示器颜色渐变
        set(value) {
            field = value
            invalidate()
        }
    /**
     * A change rebuilds the points and requests layout, because the measured width grows with the
     * count.
     */
    var totalCount = 0
        set(value) {
            if (field != value) {
                field = value
                prepareCirclePoints()
                requestLayout()
            }
        }
    /**
     * Pixel radius of each dot, also used as the pill's half-height and corner radius.
     */
    var radius = UIUtil.dip2px(context, 3.0)
        set(value) {
            field = value
            prepareCirclePoints()
            invalidate()
        }
    var circleColor = Color.parseColor("#E0C9A8") // 自定义圆点颜色
        set(value) {
            field = value
            invalidate()
        }
    var roundColor = Color.parseColor("#C19250") // 自定义指示器颜色
        set(value) {
            field = value
            invalidate()
        }
    var circleSpacing = UIUtil.dip2px(context, 8.0) // 控制圆点的间距
        set(value) {
            field = value
            prepareCirclePoints()
            invalidate()
        }

    /**
     * Assigning null stores a LinearInterpolator instead, so the !! in onPageScrolled never meets
     * null.
     */
    var startInterpolator: Interpolator? = LinearInterpolator() // 移动动画效果（可自定义）
        set(value) {
            field = value ?: LinearInterpolator()
        }

    private val colorPaint = Paint(Paint.ANTI_ALIAS_FLAG) // 绘制默认小球的画笔
    private val roundPaint = Paint(Paint.ANTI_ALIAS_FLAG) // 绘制指示器的画笔
    /**
     * Holds totalCount + 1 entries, or none when totalCount is 0; points built before layout get y
     * 0 until onLayout rebuilds them.
     */
    private val circlePoints: MutableList<PointF> = arrayListOf()// 存储圆点位置信息，方便点击事件还是绘制信息时获取准确位置信息

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private var downX = 0f
    private var downY = 0f

    /**
     * Centre x of the dot under the pill's left end; the pill reaches right over the next dot.
     */
    private var indicatorX = 0f
    var followTouch = true // 是否跟随手指移动（滑动中）

    /**
     * A non-null listener switches touchable on, because ACTION_UP only arrives if ACTION_DOWN was
     * consumed; clearing the listener leaves touchable as it is.
     */
    var circleClickListener: OnCircleClickListener? = null
        set(value) {
            if (value != null) {
                touchable = true
            }
            field = value
        }

    var touchable = false// 是否可点击

    // 重新测量宽高
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        colorPaint.color = circleColor
        colorPaint.style = Paint.Style.FILL
        roundPaint.color = roundColor
        roundPaint.style = Paint.Style.FILL
        roundPaint.shader = roundShader
        drawCircles(canvas)
        drawIndicator(canvas)
    }

    /**
     * 计算view的宽度
     */
    private fun measureWidth(widthMeasureSpec: Int): Int {
        val mode = View.MeasureSpec.getMode(widthMeasureSpec)
        var width = View.MeasureSpec.getSize(widthMeasureSpec)
        when (mode) {
            View.MeasureSpec.EXACTLY -> {
            }

            // Fits totalCount + 1 dots and totalCount gaps: with count 3, radius 6 and spacing 16,
            // that is 4 × 12 + 3 × 16 = 96 px plus horizontal padding. EXACTLY keeps the parent's
            // size.
            View.MeasureSpec.AT_MOST, View.MeasureSpec.UNSPECIFIED -> width =
                (totalCount + 1) * radius * 2 + totalCount * circleSpacing + paddingLeft + paddingRight
            else -> width = 0
        }
        return width
    }

    /**
     * 计算View的高度
     */
    private fun measureHeight(heightMeasureSpec: Int): Int {
        val mode = View.MeasureSpec.getMode(heightMeasureSpec)
        var height = View.MeasureSpec.getSize(heightMeasureSpec)
        when (mode) {
            View.MeasureSpec.EXACTLY -> {
            }

            View.MeasureSpec.AT_MOST, View.MeasureSpec.UNSPECIFIED -> height =
                paddingTop + radius * 2 + paddingBottom

            else -> height = 0
        }
        return height
    }

    // 绘制圆点
    private fun drawCircles(canvas: Canvas) {
        for (pointF in circlePoints) {
            canvas.drawCircle(pointF.x, pointF.y, radius.toFloat(), colorPaint)
        }
    }

    // 绘制指示器
    private fun drawIndicator(canvas: Canvas) {
        if (circlePoints.size > 0) {
            // The pill runs from one radius left of indicatorX to one radius right of the next
            // dot: with radius 6, spacing 16 and indicatorX 6, it spans 0 to 40 and covers the
            // dots at 6 and 34.
            val left = indicatorX - radius
            val right = indicatorX + radius * 3 + circleSpacing
            val top = (height / 2 - radius).toFloat()
            val bottom = (height / 2 + radius).toFloat()
            canvas.drawRoundRect(left, top, right, bottom, radius.toFloat(), radius.toFloat(), roundPaint)
        }
    }

    // 根据view高宽准备圆点点位信息
    private fun prepareCirclePoints() {
        circlePoints.clear()
        if (totalCount > 0) {
            val y = (height / 2.0f + 0.5f).toInt() // 四舍五入
            val perDistance = radius * 2 + circleSpacing
            var centerX = paddingLeft + radius
            // The inclusive range gives totalCount + 1 points, perDistance apart, the first one
            // radius inside the left padding.
            for (i in 0..totalCount) {
                val pointF = PointF(centerX.toFloat(), y.toFloat())
                circlePoints.add(pointF)
                centerX += perDistance
            }
            // currentIndex is clamped to the last point so a smaller count does not overrun.
            indicatorX = circlePoints[Math.min(currentIndex, totalCount)].x // 初始化指示器位置
        }
    }

    // 滑动中，更新指示器位置
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (followTouch) {
            if (circlePoints.isEmpty()) {
                return
            }
            // Both ends are clamped to the last dot, so an offset past the end leaves the pill
            // there instead of indexing out of range.
            val currentPosition: Int = Math.min(circlePoints.size - 1, position)
            val nextPosition: Int = Math.min(circlePoints.size - 1, position + 1)
            val current = circlePoints[currentPosition]
            val next = circlePoints[nextPosition]
            // Example: dots at 6 and 34, offset 0.5 and the linear interpolator give 6 + 28 × 0.5
            // = 20.
            indicatorX = current.x + (next.x - current.x) * startInterpolator!!.getInterpolation(positionOffset)
            invalidate()
        }
    }

    // 监听点击
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (touchable) {
                    downX = x
                    downY = y
                    return true
                }
            }

            MotionEvent.ACTION_UP -> {
                // A press counts as a tap only if it moved no more than touchSlop on each axis.
                // The dot is chosen by horizontal distance alone, a tie keeps the lower index, and
                // the index can reach totalCount.
                if (circleClickListener != null && abs(x - downX) <= touchSlop && abs(y - downY) <= touchSlop) {
                    var nearestPointIndex = 0
                    var minDistance = Float.MAX_VALUE
                    for (i in circlePoints.indices) {
                        val pointF = circlePoints[i]
                        val distance = abs(pointF.x - x)
                        if (distance < minDistance) {
                            minDistance = distance
                            nearestPointIndex = i
                        }
                    }
                    circleClickListener!!.onClick(nearestPointIndex)
                }
            }
        }
        return super.onTouchEvent(event)
    }

    // 更新当前页，非跟随手指时移动指示器到结束位置
    override fun onPageSelected(position: Int) {
        // With followTouch on, the pill moves only in onPageScrolled; otherwise it jumps to the
        // selected dot here.
        currentIndex = position
        if (!followTouch) {
            indicatorX = circlePoints[position].x
            invalidate()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        // 目前未用到
    }

    // 重新计算圆点点位信息
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Rebuilt here because height and padding are final only after layout; this also snaps
        // indicatorX back to currentIndex's dot.
        prepareCirclePoints()
    }

    override fun onAttachToMagicIndicator() {
        // 目前未用到
    }

    override fun onDetachFromMagicIndicator() {
        // 目前未用到
    }

    override fun notifyDataSetChanged() {
        // Does not remeasure; only the totalCount setter requests layout.
        prepareCirclePoints()
        invalidate()
    }

    // 圆点点击监听
    interface OnCircleClickListener {
        fun onClick(index: Int)
    }
}
