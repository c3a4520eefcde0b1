/*
 * Shows the details of one order paid for in points. process reads the order number and id from
 * the launching intent, and loadDetail passes both to HttpApi.getPointOrderDetail with an
 * OrderDetailCallback bound to this activity. showDetail fills the text views bound in
 * initPageView and then closes the loading dialog.
 */
package cn.fennedex.mom.ui.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.fennedex.mom.R;
import cn.fennedex.mom.model.OrderDetail;
import cn.fennedex.mom.net.HttpApi;
import cn.fennedex.mom.ui.base.AppBaseActivity;

public class PointOrderDetailActivity extends AppBaseActivity {

    private TextView orderNoView;
    private TextView receiverView;
    private TextView phoneView;
    private TextView addressView;
    private TextView titleView;
    private TextView pointView;
    private TextView numsView;
    private TextView totalPointView;
    private TextView logVendorView;
    private TextView logIdView;
    private TextView contactNumView;

    /**
     * Fills every view from one detail, so the views bound in initPageView must exist before it
     * runs. Points are shown as magnitudes with Math.abs, so a stored -300 displays as 300
     * followed by the unit suffix. The loading dialog is dismissed only after all fields are set.
     */
    void showDetail(OrderDetail detail) {
        orderNoView.setText(detail.getOrderNo());
        receiverView.setText(detail.getReceiver());
        phoneView.setText(detail.getPhone());
        addressView.setText(detail.getAddress());
        titleView.setText(detail.getTitle());
        pointView.setText(Math.abs(detail.getPoint()) + "积分");
        // The count is turned into text first, because a bare int passed to TextView.setText is
        // read as a string resource id, not as a number.
        numsView.setText(""+detail.getNums());
        totalPointView.setText(""+Math.abs(detail.getTotalPoint()));
        // An absent vendor, as before shipping, leaves the field empty.
        logVendorView.setText(TextUtils.isEmpty(detail.getLogVendor()) ? "" : detail.getLogVendor());
        // The logistics id uses the same rule as the vendor: an empty or null id shows as an empty
        // field.
        logIdView.setText(TextUtils.isEmpty(detail.getLogId()) ? "" : detail.getLogId());
        contactNumView.setText(detail.getContactNum());
        dismissLoadingDialog();
    }

    private String orderNo;
    private String orderId;
    /**
     * Sends both the id and the order number from the intent. Either may be null if the launcher
     * left that extra out.
     */
    private void loadDetail() {
        HttpApi.getPointOrderDetail(context, orderId, orderNo, new OrderDetailCallback(this));
    }

     @Override
    protected void process(Bundle args) {
        orderNo = getIntent().getStringExtra("order.no");
        orderId = getIntent().getStringExtra("order.id");
        loadDetail();
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.point_order_detail_activity;
    }

    @Override
    protected void initPageView() {
        orderNoView = (TextView) findViewById(R.id.point_order_detail_no_view);
        receiverView = (TextView) findViewById(R.id.point_order_detail_receiver_view);
        phoneView = (TextView) findViewById(R.id.point_order_detail_phone_view);
        addressView = (TextView) findViewById(R.id.point_order_detail_address_view);
        titleView = (TextView) findViewById(R.id.point_order_detail_gift_title_view);
        pointView = (TextView) findViewById(R.id.point_order_detail_point_view);
        numsView = (TextView) findViewById(R.id.point_order_detail_nums_view);
        totalPointView = (TextView) findViewById(R.id.point_order_detail_total_point_view);
        logVendorView = (TextView) findViewById(R.id.point_order_detail_logistics_vendor_view);
        logIdView = (TextView) findViewById(R.id.point_order_detail_logistics_id_view);
        contactNumView = (TextView) findViewById(R.id.point_order_detail_contact_phone_view);
    }

    @Override
    protected void initPageViewListener() {
    }
}
