/*
 * Loads one order for PointOrderDetailActivity behind the loading dialog. A failure closes the
 * dialog and shows the message in a toast; a success hands the whole OrderDetail to showDetail.
 */
package cn.fennedex.mom.ui.me;

import cn.mars.framework.net.callback.CallBack;
import cn.mars.framework.utils.T;
import cn.fennedex.mom.model.OrderDetail;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Shows the loaded order; a failed request leaves the fields blank and says why.
 */
public class OrderDetailCallback extends CallBack<OrderDetail> {

    private PointOrderDetailActivity activity;

    public OrderDetailCallback(PointOrderDetailActivity activity) {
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
    public void onResponse(OrderDetail response) {
        // This branch makes no dismissLoadingDialog call of its own.
        activity.showDetail(response);
    }
}
