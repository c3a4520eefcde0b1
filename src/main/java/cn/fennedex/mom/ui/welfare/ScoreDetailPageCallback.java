/*
 * Receives a page of point records for the score detail screen. A response goes to showPoints; an
 * error toasts the message and reports a failed load to the refresh helper.
 */
package cn.fennedex.mom.ui.welfare;

import cn.mars.framework.net.callback.CallBack;
import cn.mars.framework.utils.T;
import cn.fennedex.mom.model.ListRespose;
import cn.fennedex.mom.model.Point;

import okhttp3.Call;

/**
 * Hands a page of point changes to the screen, which reads each reason first.
 */
public class ScoreDetailPageCallback extends CallBack<ListRespose<Point>> {

    private ScoreDetailActivity activity;

    public ScoreDetailPageCallback(ScoreDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Call call, Exception e, String msg) {
        T.shortT(activity, msg);
        // Passing false makes RefreshHelper keep the rows shown and end the pull in its failure
        // state.
        activity.refreshHelper.onDataLoaded(null, false);
    }

    @Override
    public void onResponse(ListRespose<Point> response) {
        activity.showPoints(response.getList());
    }
}
