package cn.fennedex.mom.ui.welfare;

import cn.mars.framework.net.callback.CallBack;
import cn.mars.framework.net.util.Response;
import cn.mars.framework.utils.T;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Closes the exchange screen once the order is taken; a refused order stays on screen with the
 * server's reason.
 */
public class ExchangeSubmitCallback extends CallBack<Response> {

    private ExChangeActivity activity;

    public ExchangeSubmitCallback(ExChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBefore(Request request) {
        // The dialog shows before the request, and both outcomes dismiss it.
        activity.showLoadingDialog();
    }

    @Override
    public void onError(Call call, Exception e, String msg) {
        activity.dismissLoadingDialog();
        // A refused or failed order keeps the screen open and shows msg, so the user can try
        // again.
        T.shortT(activity, msg);
    }

    @Override
    public void onResponse(Response response) {
        // Reaching here counts as success: a toast, then the screen closes.
        activity.dismissLoadingDialog();
        T.shortT(activity, "兑换成功");
        activity.finish();
    }
}
