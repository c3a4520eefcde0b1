// Stand-in for the absent bigkoo TimePickerView: number columns for the date fields of its Type; OK reports
// the chosen Date to OnTimeSelectListener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    /**
     * Only YEAR_MONTH_DAY exists in this stub; the library's Type also offers other layouts, such
     * as ALL, HOURS_MINS and YEAR_MONTH.
     */
    public enum Type {
        YEAR_MONTH_DAY(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH);

        final int[] fields;

        Type(int... fields) {
            this.fields = fields;
        }
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final int[] fields;
    private final NumberPicker[] pickers;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        super(context);
        fields = type.fields;
        pickers = new NumberPicker[fields.length];
        for (int i = 0; i < fields.length; i++) {
            pickers[i] = addColumn();
            pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    display(read()); // a new month or year changes the number of days
                }
            });
        }
        setTime(new Date());
    }

    public void setTime(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        display(c);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    /** Months show as 1-12, years 1900-2100. */
    private void display(Calendar c) {
        for (int i = 0; i < fields.length; i++) {
            int f = fields[i];
            int offset = f == Calendar.MONTH ? 1 : 0;
            pickers[i].setMaxValue(f == Calendar.YEAR ? 2100 : c.getActualMaximum(f) + offset);
            pickers[i].setMinValue(f == Calendar.YEAR ? 1900 : c.getActualMinimum(f) + offset);
            pickers[i].setValue(c.get(f) + offset);
        }
    }

    private Calendar read() {
        Calendar c = Calendar.getInstance();
        c.clear();
        int day = 1;
        for (int i = 0; i < fields.length; i++) {
            int value = pickers[i].getValue() - (fields[i] == Calendar.MONTH ? 1 : 0);
            if (fields[i] == Calendar.DAY_OF_MONTH) {
                day = value;
            } else {
                c.set(fields[i], value);
            }
        }
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return c;
    }

    @Override
    protected void onConfirm() {
        if (listener != null) {
            listener.onTimeSelect(read().getTime());
        }
    }
}
