package cn.fennedex.mom.ui.me;

import com.bigkoo.pickerview.OptionsPickerView;

/**
 * Keeps the province, city and county picked in the address picker and shows them in one line.
 */
public class RegionSelectListener implements OptionsPickerView.OnOptionsSelectListener {

    private AddAddressActivity activity;

    public RegionSelectListener(AddAddressActivity activity) {
        this.activity = activity;
    }

    /**
     * The indexes are nested: cities by province, counties by province then city.
     */
    @Override
    public void onOptionsSelect(int options1, int option2, int options3) {
        activity.province = activity.region.getProvinces().get(options1);
        activity.city = activity.region.getCities().get(options1).get(option2);
        // For example, (2, 0, 3) picks province 2, its first city, and that city's fourth county.
        activity.district = activity.region.getCounties().get(options1).get(option2).get(options3);
        activity.regionText.setText(activity.province + " " + activity.city + " " + activity.district);
    }
}
