// Stand-in for the absent bigkoo OptionsPickerView: one to three linked columns (a choice in one column
// refills the next), reported as three positions to OnOptionsSelectListener when OK is clicked.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.List;

/**
 * The columns in this stub are plain NumberPickers inside a Dialog, unlike the library, which
 * draws its own wheel views.
 */
public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final NumberPicker[] pickers = new NumberPicker[3];
    private final boolean[] cyclic = new boolean[3];
    private List<T> items1;
    private List<? extends List<?>> items2;
    private List<? extends List<? extends List<?>>> items3;
    private boolean linkage;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        super(context);
        for (int i = 0; i < 3; i++) {
            final int column = i;
            pickers[i] = addColumn();
            pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    refill(column + 1);
                }
            });
        }
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null, false);
    }

    public void setPicker(List<T> options1Items, List<? extends List<?>> options2Items, boolean linkage) {
        setPicker(options1Items, options2Items, null, linkage);
    }

    /** With linkage, column 2 shows options2Items[choice 1] and column 3 options3Items[choice 1][choice 2]; else the first lists. */
    public void setPicker(List<T> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items, boolean linkage) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
        this.linkage = linkage;
        pickers[1].setVisibility(items2 == null ? View.GONE : View.VISIBLE);
        pickers[2].setVisibility(items3 == null ? View.GONE : View.VISIBLE);
        refill(0);
    }

    /** Fills column `from` and the columns after it from the choices before it. */
    private void refill(int from) {
        for (int i = from; i < 3; i++) {
            int k1 = linkage ? pickers[0].getValue() : 0;
            int k2 = linkage ? pickers[1].getValue() : 0;
            List<?> items = i == 0 ? items1
                    : i == 1 ? (items2 == null || k1 >= items2.size() ? null : items2.get(k1))
                    : (items3 == null || k1 >= items3.size() || k2 >= items3.get(k1).size() ? null : items3.get(k1).get(k2));
            fill(pickers[i], items, cyclic[i]);
        }
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        cyclic[0] = cyclic1;
        cyclic[1] = cyclic2;
        cyclic[2] = cyclic3;
        for (int i = 0; i < 3; i++) {
            pickers[i].setWrapSelectorWheel(cyclic[i]);
        }
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        int[] options = {option1, option2, option3};
        for (int i = 0; i < 3; i++) {
            pickers[i].setValue(options[i]);
            if (i < 2) {
                refill(i + 1);
            }
        }
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfirm() {
        if (listener != null) {
            listener.onOptionsSelect(pickers[0].getValue(), pickers[1].getValue(), pickers[2].getValue());
        }
    }
}
