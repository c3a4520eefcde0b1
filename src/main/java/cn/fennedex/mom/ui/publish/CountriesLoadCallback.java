/*
 * Loads the country list for AddLableActivity behind the loading dialog. On failure it closes the
 * dialog and shows the message; on success it hands the whole response to onCountriesLoaded.
 */
package cn.fennedex.mom.ui.publish;

import cn.mars.framework.net.callback.CallBack;
import cn.mars.framework.utils.T;
import cn.fennedex.mom.model.Country;
import cn.fennedex.mom.model.ListRespose;

import okhttp3.Call;
import okhttp3.Request;

/**
 * The loaded countries fill the picker, which then opens.
 */
public class CountriesLoadCallback extends CallBack<ListRespose<Country>> {

    private AddLableActivity activity;

    public CountriesLoadCallback(AddLableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBefore(Request request) {
        activity.showLoadingDialog();
    }

    @Override
    public void onError(Call call, Exception e, String msg) {
        activity.dismissLoadingDialog();
        T.shortT(activity, msg);
    }

    @Override
    public void onResponse(ListRespose<Country> response) {
        // The response is passed whole, not just its list, so onCountriesLoaded reads the
        // countries from it.
        activity.onCountriesLoaded(response);
    }
}
