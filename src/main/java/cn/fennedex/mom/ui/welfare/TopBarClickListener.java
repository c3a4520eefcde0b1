/*
 * Handles the select-address top bar: the left button does nothing, and the right button opens
 * AddAddressActivity with no extras for a result.
 */
package cn.fennedex.mom.ui.welfare;

import android.content.Intent;
import android.view.View;

import cn.fennedex.mom.ui.me.AddAddressActivity;
import cn.fennedex.mom.view.TopBar;

/**
 * The top bar's right button opens an empty address form (request 9527).
 */
public class TopBarClickListener implements TopBar.OnTopbarClickListener {

    private SelectAddressActivity activity;

    public TopBarClickListener(SelectAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick(View v) {

    }

    @Override
    public void onRightClick(View v) {
        Intent intent = new Intent(activity, AddAddressActivity.class);
        // Request code 9527 differs from the 9528 used for edits in AddressSelectListener.
        activity.startActivityForResult(intent, 9527);
    }
}
