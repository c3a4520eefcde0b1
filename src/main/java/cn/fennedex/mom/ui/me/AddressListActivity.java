/*
 * Shows the signed-in user's addresses. `initPageView` creates an empty list and the adapter over
 * it. `process` attaches the adapter and requests the list, and `AddressLoadCallback` receives the
 * result. When a screen started with either of two request codes returns `RESULT_OK`, the list is
 * requested again.
 */
package cn.fennedex.mom.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import cn.fennedex.mom.R;
import cn.fennedex.mom.model.Address;
import cn.fennedex.mom.net.HttpApi;
import cn.fennedex.mom.ui.base.AppBaseActivity;
import cn.fennedex.mom.view.TopBar;

import java.util.ArrayList;

public class AddressListActivity extends AppBaseActivity {

    /**
     * The adapter was built over this same list object, so changes to it are what the list shows.
     */
    ArrayList<Address> addresses;
    AddressAdapter adapter;
    private ListView listView;
    private TopBar topBar;

    @Override
    protected void process(Bundle savedInstanceState) {
        // The adapter is made in initPageView, so it already exists here.
        listView.setAdapter(adapter);
        loadAddresses();
    }

    private void loadAddresses() {
        HttpApi.getAddressList(activity, new AddressLoadCallback(this));
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_address_list;
    }

    @Override
    protected void initPageView() {
        listView = (ListView) findViewById(R.id.list_view);
        topBar = (TopBar) findViewById(R.id.top_bar);
        addresses = new ArrayList<>();
        adapter = new AddressAdapter(activity, addresses);
    }

    @Override
    protected void initPageViewListener() {
        topBar.setOnTopBarClickListener(new AddressListTopBarListener(this));
        adapter.setActionListener(new AddressActionListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, and results for any other request code, leave the current list as it
        // is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 9527:
                case 9528:
                    loadAddresses();
                    break;
            }
        }
    }

}
