/*
 * Runs a points-exchange screen for one welfare item. process reads the item and the user's score
 * from the launching intent, fills the price, quantity and remaining-score fields, and asks
 * HttpApi for the address list with a callback that holds this activity. Tapping the address area
 * opens SelectAddressActivity for result (request 8888), and the address it returns becomes
 * selectedAddress and is shown. Tapping submit builds a quantity-1 PointOrder from selectedAddress
 * and the item and sends it; while no address is chosen it only shows a toast. process and the
 * listeners use the views found in initPageView, so those views must be bound first.
 */
package cn.fennedex.mom.ui.welfare;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mars.framework.utils.T;
import cn.fennedex.mom.R;
import cn.fennedex.mom.model.Address;
import cn.fennedex.mom.model.PointOrder;
import cn.fennedex.mom.model.Welfare;
import cn.fennedex.mom.net.HttpApi;
import cn.fennedex.mom.ui.base.AppBaseActivity;

import java.util.ArrayList;

public class ExChangeActivity extends AppBaseActivity implements View.OnClickListener {

    private Welfare welfare;
    private int userScore;

    private RelativeLayout addressLayout;

    private TextView receiverText;
    private TextView phoneText;
    private TextView addressText;

    private TextView scoreText;
    private TextView titleText;
    private TextView quantityText;
    private TextView pointText;
    private TextView pointCostText;
    private TextView remainingText;

    ArrayList<Address> addressList;
    Address selectedAddress;

    private Button submitButton;

    /**
     * Package-private, so other classes in this package can call it. The address line joins
     * province, city, district and street with single spaces, the same format exchange() puts into
     * the order.
     */
    void showAddress(Address address) {
        receiverText.setText(address.getReceiver());
        phoneText.setText(address.getPhone());
        addressText.setText(address.getProvincial() +" "+ address.getCity() +" "+ address.getDistrict() +" "+ address.getStreet());
    }

    /**
     * The server's answer is handled by ExchangeSubmitCallback, which is given this activity.
     */
    private void submitOrder(PointOrder pointOrder) {
        HttpApi.submitPointOrder(context, pointOrder, new ExchangeSubmitCallback(this));
    }

    /**
     * Requests the full address list; the response is handled by ExChangeAddressCallback, which is
     * given this activity.
     */
    private void loadDefaultAddress() {
        HttpApi.getAddressList(context, new ExChangeAddressCallback(this));
    }

    private void showPointInfo() {
        scoreText.setText(userScore+"");
        pointText.setText(welfare.getPoint() +"积分");
        quantityText.setText("1");
        pointCostText.setText(welfare.getPoint());
        // Remaining score is the current score minus the item's point string parsed as an int,
        // e.g. 500 - "120" gives 380. A non-numeric point string makes parseInt throw
        // NumberFormatException. Quantity is fixed at 1, so the cost shown equals the unit price.
        remainingText.setText( (userScore - Integer.parseInt(welfare.getPoint())) +"");
        titleText.setText(welfare.getTitle());
    }

    private void exchange() {
        // An order is only built once an address has come back from the picker; until then this
        // shows a toast and returns.
        if (selectedAddress == null) {
            T.shortT(context, "请选择地址");
            return;
        }
        PointOrder pointOrder = new PointOrder();
        pointOrder.setAddress(selectedAddress.getProvincial() +" "+ selectedAddress.getCity() +" "+ selectedAddress.getDistrict() +" "+ selectedAddress.getStreet());
        pointOrder.setReceiver(selectedAddress.getReceiver());
        pointOrder.setPhone(selectedAddress.getPhone());
        pointOrder.setPoint(welfare.getPoint());
        pointOrder.setProductId(welfare.getId());
        pointOrder.setProductTitle(welfare.getTitle());
        pointOrder.setQuantity(1);
        submitOrder(pointOrder);
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        welfare = (Welfare) getIntent().getSerializableExtra("extra_welfare");
        // Defaults to 0 when the launching intent has no score extra.
        userScore = getIntent().getIntExtra("extra_user_score", 0);

        // The address request is asynchronous, so the point fields are filled right away without
        // waiting for it.
        loadDefaultAddress();
        showPointInfo();
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_exchange;
    }

    @Override
    protected void initPageView() {
        addressLayout = (RelativeLayout) findViewById(R.id.rl_exchange_address);
        receiverText = (TextView) findViewById(R.id.tv_address_receiver);
        phoneText = (TextView) findViewById(R.id.tv_address_phone);
        addressText = (TextView) findViewById(R.id.tv_address_addr);

        scoreText = (TextView) findViewById(R.id.tv_exchange_score);
        titleText = (TextView) findViewById(R.id.tv_exchange_title);
        pointText = (TextView) findViewById(R.id.tv_exchange_price);
        quantityText = (TextView) findViewById(R.id.tv_exchange_quantity);
        pointCostText = (TextView) findViewById(R.id.tv_exchange_cost);
        remainingText = (TextView) findViewById(R.id.tv_exchange_remain);

        submitButton = (Button) findViewById(R.id.bt_exchange_submit);
    }

    @Override
    protected void initPageViewListener() {
        addressLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the address picker (request 8888) with RESULT_OK are used; a null data
        // intent keeps the previous selection.
        if (resultCode == RESULT_OK && requestCode == 8888) {
            if (data != null) {
                selectedAddress = (Address) data.getSerializableExtra("extra_address");
                showAddress(selectedAddress);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_exchange_address:
                Intent intent = new Intent();
                intent.setClass(context, SelectAddressActivity.class);
                // Passes the current selection, which is null before the first pick, under the
                // same key the picker's result uses.
                intent.putExtra("extra_address", selectedAddress);
                startActivityForResult(intent, 8888);
                break;
            case R.id.bt_exchange_submit:
                exchange();
            default:
                break;
        }
    }
}
