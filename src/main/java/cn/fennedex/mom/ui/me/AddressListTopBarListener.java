/*
 * Opens AddAddressActivity with no extra_address when the top bar's right button is pressed, so
 * the form starts empty. Request code 9527 tells this result apart from the edit flow's 9528. The
 * left button does nothing here.
 */
package cn.fennedex.mom.ui.me;

import android.content.Intent;
import android.view.View;

import cn.fennedex.mom.view.TopBar;

/**
 * The top bar's right button opens an empty address form (request 9527).
 */
public class AddressListTopBarListener implements TopBar.OnTopbarClickListener {

    private AddressListActivity activity;

    public AddressListTopBarListener(AddressListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick(View v) {

    }

    @Override
    public void onRightClick(View v) {
        Intent intent = new Intent(activity, AddAddressActivity.class);
        activity.startActivityForResult(intent, 9527);
    }
}
