/* Stand-in for the unserved Android-PickerView library (com.bigkoo.pickerview): an AlertDialog with up to three
   linked NumberPicker columns. */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;
import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        items1 = options1;
        items2 = options2;
        items3 = options3;
    }

    /**
     * Shows a plain dialog of NumberPicker columns with OK and cancel, unlike the library's own
     * popup of wheel views.
     */
    public void show() {
        LinearLayout row = new LinearLayout(context);
        NumberPicker p1 = column(row), p2 = column(row), p3 = column(row);
        fill(p1, items1);
        Runnable third = () -> fill(p3, items3 == null ? null : items3.get(p1.getValue()).get(p2.getValue()));
        Runnable second = () -> {
            fill(p2, items2 == null ? null : items2.get(p1.getValue()));
            third.run();
        };
        second.run();
        p1.setOnValueChangedListener((p, o, n) -> second.run());
        p2.setOnValueChangedListener((p, o, n) -> third.run());
        new AlertDialog.Builder(context).setView(row).setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, w) ->
                        listener.onOptionsSelect(p1.getValue(), p2.getValue(), p3.getValue(), row)).show();
    }

    private NumberPicker column(LinearLayout row) {
        NumberPicker p = new NumberPicker(context);
        row.addView(p, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return p;
    }

    private static void fill(NumberPicker p, List<?> items) {
        int n = items == null ? 0 : items.size();
        String[] names = new String[Math.max(n, 1)];
        names[0] = "";
        for (int i = 0; i < n; i++) {
            Object o = items.get(i);
            names[i] = o instanceof IPickerViewData ? ((IPickerViewData) o).getPickerViewText() : String.valueOf(o);
        }
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(names.length - 1);
        p.setDisplayedValues(names);
        p.setValue(0);
        p.setWrapSelectorWheel(false);
        p.setVisibility(n == 0 ? View.GONE : View.VISIBLE);
    }
}
