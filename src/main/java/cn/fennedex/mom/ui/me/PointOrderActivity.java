/*
 * Lists the user's points exchange records on the base refresh screen. `loadPage` fetches each
 * page through `PointOrderLoadCallback`. Tapping a row opens `PointOrderDetailActivity` for that
 * order.
 */
package cn.fennedex.mom.ui.me;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.mars.framework.base.BaseAdapter;
import cn.fennedex.mom.model.Welfare;
import cn.fennedex.mom.net.HttpApi;
import cn.fennedex.mom.ui.base.AppBaseRefreshActivity;
import cn.fennedex.mom.view.TopBar;

import java.util.ArrayList;

public class PointOrderActivity extends AppBaseRefreshActivity implements AdapterView.OnItemClickListener {

    @Override
    public void loadPage(int page) {
        HttpApi.getPointOrders(activity, page, new PointOrderLoadCallback(this));
    }

    @Override
    public void setupTopBar(TopBar topBar) {
        topBar.setTitle("兑换记录");
    }

    @Override
    public BaseAdapter createAdapter() {
        return new PointOrderAdapter(activity, new ArrayList<>());
    }

    @Override
    protected void initPageViewListener() {
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tap position is used directly as the index into the helper's data, whose items are
        // `Welfare` records.
        Welfare welfare = (Welfare) refreshHelper.getData().get(position);
        Intent intent = new Intent();
        // The detail screen receives both the record id and the order number, under the keys
        // "order.id" and "order.no".
        intent.putExtra("order.id", welfare.getId());
        intent.putExtra("order.no", welfare.getOrderNo());
        intent.setClass(activity, PointOrderDetailActivity.class);
        startActivity(intent);
    }
}
