/*
 * Formats dates and measures gaps between them, using two shared SimpleDateFormat patterns: one
 * for the date only and one with the time. One method checks whether two dates lie fewer than a
 * given number of days apart. The other two turn a past time into Chinese relative text by
 * comparing it with the current clock.
 */
package com.jalvetec.qianmo.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * 日期格式工具
 */
object DateUtils {
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    val exactlyDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    /**
     * 限制时间相隔
     */
    fun checkDateInValid(oldDate: String, newDate: String, validityTime: Int): Boolean {
        var days2 = 0
        var days1 = 0
        var y2 = 0
        var y1 = 0
        val ca = Calendar.getInstance()
        val cb = Calendar.getInstance()
        // Both strings must match yyyy-MM-dd; otherwise parse throws ParseException to the caller.
        ca.time = simpleDateFormat.parse(oldDate)
        cb.time = simpleDateFormat.parse(newDate)
        y1 = ca.get(Calendar.YEAR)
        y2 = cb.get(Calendar.YEAR)
        if (y2 > y1) {
            days1 = ca[Calendar.DAY_OF_YEAR]
            days2 = cb[Calendar.DAY_OF_YEAR]
            var temp = 0
            // Sums the days left in the first year, the whole middle years and the elapsed days of
            // the last year; for 2023-12-30 (day 364) to 2024-01-02 (day 2) this gives 1 + 2 = 3.
            for (i in y1..y2) {
                if (i == y1) {
                    if (GregorianCalendar().isLeapYear(y1)) {
                        temp += 366 - days1
                    } else {
                        temp += 365 - days1
                    }
                } else if (i == y2) {
                    temp += days2
                } else {
                    if (GregorianCalendar().isLeapYear(i)) {
                        temp += 366
                    } else {
                        temp += 365
                    }
                }
            }
            return validityTime > temp
        } else if (y2 == y1) {
            days1 = ca[Calendar.DAY_OF_YEAR]
            days2 = cb[Calendar.DAY_OF_YEAR]
            // In the same year this is a plain day-of-year difference, e.g. 3 for March 1 to March
            // 4; a newDate earlier than oldDate gives a negative gap and, for a positive
            // validityTime, true.
            return validityTime > days2 - days1
        }
        return true // y2 < y1: newDate lies in an earlier year, so before oldDate
    }

    /**
     * 计算时间
     */
    fun calculateDateBefore(format: String): String {
        simpleDateFormat.parse(format)?.let {
            val cdt = System.currentTimeMillis()
            // 86400000 ms is one day, so elapsed days are truncated; a future date gives 0 or less
            // and reads as today, 45 days gives 1 month and 400 days gives 1 year.
            val msdt = (cdt - it.time) / 86400000
            return when {
                msdt <= 0 -> "今天"
                msdt in 1..30 -> "${msdt}天前"
                msdt in 31..365 -> "${msdt / 30}月前"
                msdt > 365 -> "${msdt / 365}年前"
                else -> ""
            }
        }
        return ""
    }

    /**
     * 计算时间
     */
    fun calculateDateBeforeExactly(format: String): String {
        exactlyDateFormat.parse(format)?.let {
            val cdt = System.currentTimeMillis()
            // Elapsed seconds; 2592000 is 30 days and 31536000 is 365 days, so exactly 30 days
            // still reads in days.
            val msdt = (cdt - it.time) / 1000
            return when {
                msdt < 60 -> "${msdt}秒前上线"
                msdt in 60 until 3600 -> "${msdt / 60}分钟前上线"
                msdt in 3600 until 86400 -> "${msdt / 3600}小时前上线"
                msdt in 86400..2592000 -> "${msdt / 86400}天前上线"
                msdt in 2592001..31536000 -> "${msdt / 2592000}月前上线"
                msdt > 31536000 -> "${msdt / 31536000}年前上线"
                else -> ""
            }
        }
        return ""
    }
}
