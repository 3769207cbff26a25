/*
 * Shows one line of notice text, inflated from item_circular_notice. The text is set either
 * directly through setDate or by setCountdown, which runs a CountDownTimer that rewrites the text
 * every second as a fixed label followed by the remaining time as HH:MM:SS. Only one timer is
 * held, in the timer field. Each new countdown cancels the previous one, and detaching the view
 * from its window cancels and clears it, so ticks stop writing into the view.
 */
package com.jalvetec.qianmo.widget.detail

import android.content.Context
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.jalvetec.lib.utils.ToastUtil
import com.jalvetec.qianmo.R

class CircularNoticeUIView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var timer: CountDownTimer? = null
    internal val tvNotice: TextView

    init {
        inflate(context, R.layout.item_circular_notice, this)
        tvNotice = findViewById(R.id.tvNotice)
    }

    override fun onDetachedFromWindow() {
        timer?.cancel()
        timer = null
        super.onDetachedFromWindow()
    }

    fun setDate(date: String) {
        tvNotice.text = date
    }

    fun setCountdown(seconds: Long) {
        // A timer from an earlier call is cancelled here before the new one replaces the
        // field.
        timer?.cancel()
        timer = object : CountDownTimer(seconds * 1000, 1000) {
            override fun onFinish() {
                ToastUtil.show("倒计时结束")
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates: 7999 ms left shows as 7 s.
                tvNotice.text = buildDate(millisUntilFinished / 1000)
            }
        }
        timer?.start()
    }

    private fun buildDate(seconds: Long): SpannedString {
        val builder = SpannableStringBuilder()
        builder.append("支付剩余时间 ")
        // Example: 3725 s gives hour 3725/3600 = 1, minute (3725 % 3600)/60 = 125/60 = 2, and
        // second 125 % 60 = 5, shown as 01:02:05. Hours of 100 or more print all their digits.
        var hour = seconds.div(3600)
        var minute = seconds.rem(3600).div(60)
        var second = seconds.rem(3600).rem(60)
        if (hour < 10) {
            builder.append("0")
        }
        builder.append(hour.toString()).append(":")
        if (minute < 10) {
            builder.append("0")
        }
        builder.append(minute.toString()).append(":")
        if (second < 10) {
            builder.append("0")
        }
        builder.append(second.toString())
        return SpannedString(builder)
    }

}
