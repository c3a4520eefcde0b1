package cn.fennedex.mom.model;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * One entry of the first picker column; the picker shows its name.
 */
public class ProvinceBean implements IPickerViewData {
    private int id;
    private String name;
    private String description;
    private String others;

    public ProvinceBean(int id, String name, String description, String others) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.others = others;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
