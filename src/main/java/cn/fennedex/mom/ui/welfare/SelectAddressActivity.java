/*
 * Lets the user pick a delivery address from a list; ExChangeActivity opens it for result and
 * passes the current choice in extra_address. initPageView creates the empty list and the
 * AddressAdapter. initPageViewListener hands the top bar, the adapter's selection and the list
 * item clicks to listener objects that each hold this activity. process sets the title, reads the
 * preselected address, attaches the adapter and starts loading.
 */
package cn.fennedex.mom.ui.welfare;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import cn.fennedex.mom.R;
import cn.fennedex.mom.model.Address;
import cn.fennedex.mom.net.HttpApi;
import cn.fennedex.mom.ui.base.AppBaseActivity;
import cn.fennedex.mom.ui.me.AddressAdapter;
import cn.fennedex.mom.view.TopBar;

import java.util.ArrayList;

public class SelectAddressActivity extends AppBaseActivity {

    private TopBar topBar;
    private ListView listView;
    AddressAdapter adapter;
    ArrayList<Address> addressList;

    Address selectedAddress;

    private void loadAddresses() {
        // The list arrives asynchronously and is handled by AddressListCallback, which is given
        // this activity.
        HttpApi.getAddressList(context, new AddressListCallback(this));
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        topBar.setTitle("选择收货地址");
        selectedAddress = (Address) getIntent().getSerializableExtra("extra_address");
        listView.setAdapter(adapter);
        loadAddresses();
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_addresslist;
    }

    @Override
    protected void initPageView() {
        listView = (ListView) findViewById(R.id.lv_addressList);
        topBar = (TopBar) findViewById(R.id.topBar);

        addressList = new ArrayList<Address>();
        // The adapter and its list are created here because initPageViewListener() and process() both
        // use them.
        adapter = new AddressAdapter(context, addressList, true);
    }

    @Override
    protected void initPageViewListener() {
        topBar.setOnTopBarClickListener(new TopBarClickListener(this));
        adapter.setOnSelectListener(new AddressSelectListener(this));
        listView.setOnItemClickListener(new AddressItemClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the list after a RESULT_OK from request code 9527 or 9528; any other result is
        // ignored.
        if (resultCode == RESULT_OK && (requestCode == 9527 || requestCode == 9528)) {
            loadAddresses();
        }
    }
}
