/*
 * Lets the user pick a start and end day on a calendar and hands them back to the caller as
 * "year-month-day" strings. Callers start it through open, and the type extra later decides in
 * onCalendarIntercept which past days are blocked. Range-select callbacks update startTime,
 * stopTime and the left and right date labels. The confirm button returns a result only once
 * stopTime is set.
 */
package com.jalvetec.qianmo.ui.home

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.jalvetec.lib.base.BaseActivity
import com.jalvetec.lib.utils.ToastUtil
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.utils.singleTop
import kotlinx.android.synthetic.main.activity_range_date.*

class RangeDateActivity : BaseActivity(R.layout.activity_range_date), CalendarView.OnCalendarRangeSelectListener, CalendarView.OnCalendarInterceptListener {

    // Extra keys under which the chosen start and end strings are returned.
    private val sltStartDate = "slt_start_date"
    private val sltStopDate = "slt_stop_date"

    // Both hold "year-month-day" with no zero padding, so month 3 day 5 ends in "-3-5"; stopTime
    // stays empty until an end day is chosen.
    var startTime = ""
    var stopTime = ""

    companion object {

        private var TYPE = "type"

        /**
         * type is stored under TYPE and read back in onCalendarIntercept; the result reaches the
         * caller's onActivityResult with requestCode.
         */
        fun open(activity: Activity,requestCode:Int,type:Int) {
            val intent = Intent(activity, RangeDateActivity::class.java)
                .putExtra(TYPE, type)
            activity.startActivityForResult(intent.singleTop(),requestCode)
        }
    }

    override fun statusTitleBar(): View {
        return findViewById<TitleBar>(R.id.titleDate)
    }

    override fun initUI() {
        calendarView.setOnCalendarRangeSelectListener(this)
        calendarView.setOnCalendarInterceptListener(this)
        tvConfirm.setOnClickListener {
            // An empty stopTime means only a start day is picked, so no result is set and the user
            // is asked for an end date.
            if (stopTime.isNotEmpty()) {
                val intent = Intent(this@RangeDateActivity, ConfirmOrderActivity::class.java)
                    .putExtra(sltStartDate, startTime)
                    .putExtra(sltStopDate, stopTime)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                ToastUtil.show("请选择结束日期")
            }
        }
    }

    override fun onCalendarRangeSelect(calendar: Calendar?, isEnd: Boolean) {
        if (!isEnd) {
            // Picking the current start day again as a start is taken as a one-day range, so that
            // day also becomes the end.
            if (startTime == "${calendar!!.year}" + "-" + "${calendar.month}" + "-" + "${calendar.day}") {
                tvRightDate.text = "${calendar.month}" + "月" + "${calendar.day}" + "日"
                tvRightWeek.text = WEEK[calendar.week]
                stopTime = "${calendar.year}" + "-" + "${calendar.month}" + "-" + "${calendar.day}"
            } else {
                // A new start day clears any earlier end, so an old range cannot be confirmed.
                startTime = "${calendar.year}" + "-" + "${calendar.month}" + "-" + "${calendar.day}"
                stopTime = ""
                tvLeftDate.text = "${calendar.month}" + "月" + "${calendar.day}" + "日"
                tvLeftWeek.text = WEEK[calendar.week]
                tvRightWeek.text = "结束日期"
                tvRightDate.text = ""
            }
        } else {
            tvRightDate.text = "${calendar!!.month}" + "月" + "${calendar.day}" + "日"
            tvRightWeek.text = WEEK[calendar.week]
            stopTime = "${calendar.year}" + "-" + "${calendar.month}" + "-" + "${calendar.day}"
        }
    }

    override fun onCalendarSelectOutOfRange(calendar: Calendar?) {}

    override fun onSelectOutOfRange(calendar: Calendar?, isOutOfMinRange: Boolean) {}

    override fun onCalendarIntercept(calendar: Calendar?): Boolean {
        Log.e("选择日期",calendar?.timeInMillis.toString()+"和"+getCurrentDayMill())
        // Returning true blocks the day, and a missing type counts as 1. With today's midnight M,
        // a day at M is blocked under type 2 (M < M + 86,400,000) but not otherwise (M < M is
        // false), so type 2 also excludes today.
        return if (intent.getIntExtra(TYPE, 1) == 2)
            calendar!!.timeInMillis<getCurrentDayMill()+(24*60*60*1000)
        else calendar!!.timeInMillis<getCurrentDayMill()
    }

    override fun onCalendarInterceptClick(calendar: Calendar?, isClick: Boolean) {

    }

    // Returns local midnight at the start of the current day, with all time fields cleared.
    private fun getCurrentDayMill(): Long {
        val calendar = java.util.Calendar.getInstance()
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0)
        calendar.set(java.util.Calendar.MINUTE, 0)
        calendar.set(java.util.Calendar.SECOND, 0)
        calendar.set(java.util.Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    private val WEEK = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
}
