/* Stand-in for the unserved NIM UIKit module (com.netease.nim.uikit): plain local versions of the calls the app makes. */
package com.netease.nim.uikit.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class TimeUtil {
    public static String getTimeShowString(long millis, boolean abbreviate) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        int year = day.get(Calendar.YEAR);
        String pattern;
        if (millis >= day.getTimeInMillis()) {
            pattern = "HH:mm";
        } else {
            day.add(Calendar.DAY_OF_MONTH, -1);
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(millis);
            if (millis >= day.getTimeInMillis()) {
                pattern = abbreviate ? "'昨天'" : "'昨天' HH:mm";
            } else if (time.get(Calendar.YEAR) == year) {
                pattern = abbreviate ? "M月d日" : "M月d日 HH:mm";
            } else {
                pattern = "yyyy年M月d日";
            }
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
