/*
 * Routes the address form's top bar buttons: the right one calls submit, and the left one does
 * nothing here.
 */
package cn.fennedex.mom.ui.me;

import android.view.View;

import cn.fennedex.mom.view.TopBar;

/**
 * The top bar's right button saves the address.
 */
public class AddAddressTopBarListener implements TopBar.OnTopbarClickListener {

    private AddAddressActivity activity;

    public AddAddressTopBarListener(AddAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick(View v) {

    }

    @Override
    public void onRightClick(View v) {
        activity.submit();
    }
}
