/* Stand-in for the unserved CalendarView library (com.haibin.calendarview): a month grid of day cells built in code
   that keeps the current month and the selected range. */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.text.DateFormatSymbols;

/**
 * Builds arrow buttons and a plain grid in code, unlike the library's swipeable month pager; the
 * XML attributes only reach the LinearLayout.
 */
public class CalendarView extends LinearLayout {
    private final java.util.Calendar month = java.util.Calendar.getInstance();
    private final TextView title;
    private final GridLayout grid;
    private Calendar start, end;
    private OnCalendarRangeSelectListener rangeListener;
    private OnCalendarInterceptListener interceptListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        month.set(java.util.Calendar.DAY_OF_MONTH, 1);
        LinearLayout bar = new LinearLayout(context);
        bar.addView(button("<", -1));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        bar.addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        bar.addView(button(">", 1));
        addView(bar);
        grid = new GridLayout(context);
        grid.setColumnCount(7);
        addView(grid);
        render();
    }

    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener listener) {
        rangeListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        interceptListener = listener;
    }

    private Button button(String text, int step) {
        Button b = new Button(getContext());
        b.setText(text);
        b.setOnClickListener(v -> {
            month.add(java.util.Calendar.MONTH, step);
            render();
        });
        return b;
    }

    private void render() {
        int year = month.get(java.util.Calendar.YEAR), m = month.get(java.util.Calendar.MONTH) + 1;
        title.setText(year + "-" + m);
        grid.removeAllViews();
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        for (int i = 1; i <= 7; i++) cell(weekdays[i], null);
        for (int i = 1; i < month.get(java.util.Calendar.DAY_OF_WEEK); i++) cell("", null);
        for (int d = 1; d <= month.getActualMaximum(java.util.Calendar.DAY_OF_MONTH); d++) {
            cell(String.valueOf(d), new Calendar(year, m, d));
        }
    }

    private void cell(String text, Calendar day) {
        TextView v = new TextView(getContext());
        v.setText(text);
        v.setGravity(Gravity.CENTER);
        v.setMinHeight((int) (40 * getResources().getDisplayMetrics().density));
        if (day != null) {
            v.setOnClickListener(x -> onDayClick(day));
            long t = day.getTimeInMillis();
            if (start != null && t >= start.getTimeInMillis() && t <= (end != null ? end : start).getTimeInMillis()) {
                v.setBackgroundColor(0x663F88F5);
            }
        }
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                GridLayout.spec(GridLayout.UNDEFINED, 1f));
        lp.width = 0;
        grid.addView(v, lp);
    }

    /**
     * Never calls the two out-of-range callbacks, unlike the library, which reports through them
     * days outside its range or ranges breaking its length limits.
     */
    private void onDayClick(Calendar day) {
        if (interceptListener != null && interceptListener.onCalendarIntercept(day)) {
            interceptListener.onCalendarInterceptClick(day, true);
            return;
        }
        boolean isEnd = start != null && end == null && day.getTimeInMillis() >= start.getTimeInMillis();
        if (isEnd) {
            end = day;
        } else {
            start = day;
            end = null;
        }
        render();
        if (rangeListener != null) rangeListener.onCalendarRangeSelect(day, isEnd);
    }

    public interface OnCalendarRangeSelectListener {
        void onCalendarSelectOutOfRange(Calendar calendar);

        void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange);

        void onCalendarRangeSelect(Calendar calendar, boolean isEnd);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }
}
