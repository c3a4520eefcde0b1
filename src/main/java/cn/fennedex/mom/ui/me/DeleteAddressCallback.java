package cn.fennedex.mom.ui.me;

import android.app.Activity;

import cn.mars.framework.net.callback.CallBack;
import cn.mars.framework.net.util.Response;
import cn.mars.framework.utils.T;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Closes the form with RESULT_OK once the address is deleted, so the list reloads.
 */
public class DeleteAddressCallback extends CallBack<Response> {

    private AddAddressActivity activity;

    public DeleteAddressCallback(AddAddressActivity activity) {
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
    public void onResponse(Response response) {
        activity.dismissLoadingDialog();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
