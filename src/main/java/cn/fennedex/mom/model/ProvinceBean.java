package cn.fennedex.mom.model;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * One entry of the first picker column; the picker shows its name.
 */
public class ProvinceBean implements IPickerViewData {
    private String name;

    /**
     * Only name is kept; id, description and others are accepted and dropped.
     */
    public ProvinceBean(int id, String name, String description, String others) {
        this.name = name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
