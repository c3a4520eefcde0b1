/*
 * Reports each page load to the screen's refreshHelper, the only state it touches. A failure shows
 * the message as a toast and passes null with false; a success passes the page's list with true.
 */
package cn.fennedex.mom.ui.me;

import cn.mars.framework.net.callback.CallBack;
import cn.mars.framework.utils.T;
import cn.fennedex.mom.model.ListRespose;
import cn.fennedex.mom.model.User;

import okhttp3.Call;

/**
 * Hands a page of followed users or fans to the list.
 */
public class FansLoadCallback extends CallBack<ListRespose<User>> {

    private FansActivity activity;

    public FansLoadCallback(FansActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Call call, Exception e, String msg) {
        T.shortT(activity, msg);
        activity.refreshHelper.onDataLoaded(null, false);
    }

    @Override
    public void onResponse(ListRespose<User> response) {
        activity.refreshHelper.onDataLoaded(response.getList(), true);
    }
}
