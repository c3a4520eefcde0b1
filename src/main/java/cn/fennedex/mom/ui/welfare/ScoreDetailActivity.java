/*
 * Shows the user's point history as a paged, refreshable list. loadPage asks HttpApi for one page
 * with a callback holding this activity, and showPoints turns each record's reason, stored as a
 * JSON string, into a Reason object with Gson before handing the list to refreshHelper, whose
 * adapter is a PointDetailAdapter.
 */
package cn.fennedex.mom.ui.welfare;

import cn.mars.framework.base.BaseListAdapter;
import cn.fennedex.mom.model.Point;
import cn.fennedex.mom.model.Reason;
import cn.fennedex.mom.net.HttpApi;
import cn.fennedex.mom.ui.base.AppBaseRefreshActivity;
import cn.fennedex.mom.view.TopBar;

import com.google.gson.Gson;

import java.util.ArrayList;

public class ScoreDetailActivity extends AppBaseRefreshActivity {

    void showPoints(ArrayList<Point> pointsList) {
        Gson gson = new Gson();
        ArrayList<Point> points = new ArrayList<Point>();
        for (Point point : pointsList) {
            String reasonString = point.getReason();
            // Each record's reason text must be JSON that matches Reason; malformed JSON makes
            // Gson throw JsonSyntaxException.
            Reason reason = gson.fromJson(reasonString, Reason.class);
            point.setReasons(reason);
            points.add(point);
        }

        refreshHelper.onDataLoaded(points, true);
    }

    @Override
    public void loadPage(int page) {
        HttpApi.getPointDetails(context, page, new ScoreDetailPageCallback(this));
    }

    @Override
    protected void initPageViewListener() {
    }

    @Override
    public void setupTopBar(TopBar topBar) {
        topBar.setTitle("积分明细");
    }

    @Override
    public BaseListAdapter createAdapter() {
        return new PointDetailAdapter(context, new ArrayList<Point>());
    }
}
