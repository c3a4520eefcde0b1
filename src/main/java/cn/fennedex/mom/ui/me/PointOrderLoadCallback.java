/*
 * Reports each exchange order page to PointOrderActivity's refreshHelper. On failure it shows the
 * message in a toast and passes null with false; on success it passes the page's list with true.
 */
package cn.fennedex.mom.ui.me;

import cn.mars.framework.net.callback.CallBack;
import cn.mars.framework.utils.T;
import cn.fennedex.mom.model.ListRespose;
import cn.fennedex.mom.model.Welfare;

import okhttp3.Call;

/**
 * Hands a page of exchange orders to the list.
 */
public class PointOrderLoadCallback extends CallBack<ListRespose<Welfare>> {

    private PointOrderActivity activity;

    public PointOrderLoadCallback(PointOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Call call, Exception e, String msg) {
        T.shortT(activity, msg);
        activity.refreshHelper.onDataLoaded(null, false);
    }

    @Override
    public void onResponse(ListRespose<Welfare> response) {
        activity.refreshHelper.onDataLoaded(response.getList(), true);
    }
}
