/*
 * Draws a rounded track inside the padding, then a rounded fill over the left part of it whose
 * share is progress / max. setMaxProgress stores both values and asks for a redraw. Until it is
 * called max is zero, so only the track shows.
 */
package com.jalvetec.qianmo.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 等级进度条: a rounded bar filled in proportion to progress / max.
 */
class GradeProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var max = 0f
    private var progress = 0f
    private val rect = RectF()
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#EEEEEE") }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF9F3F") }

    /**
     * Values are stored as given; onDraw does the clamping.
     */
    fun setMaxProgress(max: Float, progress: Float) {
        this.max = max
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val left = paddingLeft.toFloat()
        val top = paddingTop.toFloat()
        val right = (width - paddingRight).toFloat()
        val bottom = (height - paddingBottom).toFloat()
        // A radius of half the inner height makes both ends fully round.
        val radius = (bottom - top) / 2
        rect.set(left, top, right, bottom)
        canvas.drawRoundRect(rect, radius, radius, trackPaint)
        // A max of zero or less draws an empty bar; progress beyond max fills it.
        val ratio = if (max > 0f) (progress / max).coerceIn(0f, 1f) else 0f
        if (ratio > 0f) {
            // Example: a 200 px track with progress 30 of max 120 gives a ratio of 0.25, so the
            // fill is 50 px wide from the left.
            rect.set(left, top, left + (right - left) * ratio, bottom)
            canvas.drawRoundRect(rect, radius, radius, progressPaint)
        }
    }
}
