/* Stand-in for the unserved CalendarView library (com.haibin.calendarview): one day (month 1-12, week 0 = Sunday). */
package com.haibin.calendarview;

public class Calendar {
    private final int year, month, day;

    /**
     * Unlike the library's Calendar, this day has no public constructor or setters.
     */
    Calendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() { return year; }
    public int getMonth() { return month; }
    public int getDay() { return day; }

    public int getWeek() {
        return toJava().get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    public long getTimeInMillis() {
        return toJava().getTimeInMillis();
    }

    private java.util.Calendar toJava() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c;
    }
}
