/* Stand-in for the unserved Android-PickerView library (com.bigkoo.pickerview): an AlertDialog with a DatePicker;
   confirm reports the date and leaves closing to the caller's dismiss(). */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import java.util.Calendar;

public class TimePickerView {
    private final Context context;
    private final String title;
    private final OnTimeSelectListener listener;
    private AlertDialog dialog;

    public TimePickerView(Context context, String title, OnTimeSelectListener listener) {
        this.context = context;
        this.title = title;
        this.listener = listener;
    }

    public void show() {
        DatePicker picker = new DatePicker(context);
        Calendar today = Calendar.getInstance(); // opens at today, as the library does (Robolectric's clock starts at 1970)
        picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        dialog = new AlertDialog.Builder(context).setTitle(title).setView(picker)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null).show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            listener.onTimeSelect(c.getTime(), picker);
        });
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
