/*
 * Stores the picked country on AddLableActivity and shows its name in bottomTextView.
 */
package cn.fennedex.mom.ui.publish;

import com.bigkoo.pickerview.OptionsPickerView;

/**
 * The picked country fills the label's bottom row.
 */
public class CountryPickListener implements OptionsPickerView.OnOptionsSelectListener {

    private AddLableActivity activity;

    public CountryPickListener(AddLableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionsSelect(int options1, int option2, int options3) {
        // Only the first column is read. options1 indexes activity.countries, which must be in the
        // order the picker was given.
        activity.selectedCountry = activity.countries.get(options1);
        activity.bottomTextView.setText(activity.selectedCountry.getCountryName());
    }
}
