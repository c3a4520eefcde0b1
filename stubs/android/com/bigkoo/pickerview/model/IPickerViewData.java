// Stand-in for the absent bigkoo pickerview item interface: a picker shows getPickerViewText() of such items.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
