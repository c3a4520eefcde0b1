/*
 * Handles the exchange screen's address request. An error is only toasted. A response replaces
 * addressList, then takes the first address whose isDefault is 1 as selectedAddress and shows it.
 */
package cn.fennedex.mom.ui.welfare;

import cn.mars.framework.net.callback.CallBack;
import cn.mars.framework.utils.T;
import cn.fennedex.mom.model.Address;
import cn.fennedex.mom.model.ListRespose;

import okhttp3.Call;

/**
 * Keeps the user's addresses and preselects and shows the default one, if there is one.
 */
public class ExChangeAddressCallback extends CallBack<ListRespose<Address>> {

    private ExChangeActivity activity;

    public ExChangeAddressCallback(ExChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Call call, Exception e, String msg) {
        T.shortT(activity, msg);
    }

    @Override
    public void onResponse(ListRespose<Address> response) {
        activity.addressList = response.getList();
        // The loop stops at the first default; with none, selectedAddress and the shown address
        // keep what they held before.
        for (Address address : activity.addressList) {
            if (address.getIsDefault() == 1) {
                activity.selectedAddress = address;
                activity.showAddress(address);
                break;
            }
        }
    }
}
