package cn.fennedex.mom.view;

import android.content.Context;

import com.bigkoo.pickerview.TimePickerView;

/**
 * The date picker of the profile forms (baby birthdays).
 */
public class CustomTimePickerView extends TimePickerView {

    /**
     * Adds nothing to TimePickerView; type decides which fields the picker offers.
     */
    public CustomTimePickerView(Context context, Type type) {
        super(context, type);
    }
}
