/*
 * Loads the addresses for the select-address screen. A loading dialog shows while the request
 * runs, and an error dismisses it and toasts the message. A response refills the activity's
 * addressList in place and refreshes the adapter.
 */
package cn.fennedex.mom.ui.welfare;

import cn.mars.framework.net.callback.CallBack;
import cn.mars.framework.utils.T;
import cn.fennedex.mom.model.Address;
import cn.fennedex.mom.model.ListRespose;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Replaces the shown addresses with the ones loaded.
 */
public class AddressListCallback extends CallBack<ListRespose<Address>> {

    private SelectAddressActivity activity;

    public AddressListCallback(SelectAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBefore(Request request) {
        activity.showLoadingDialog();
    }

    @Override
    public void onError(Call call, Exception e, String msg) {
        activity.dismissLoadingDialog();
        // After an error the rows shown before stay unchanged.
        T.shortT(activity, msg);
    }

    @Override
    public void onResponse(ListRespose<Address> response) {
        activity.dismissLoadingDialog();
        activity.addressList.clear();
        activity.addressList.addAll(response.getList());
        activity.adapter.notifyDataSetChanged();
    }
}
