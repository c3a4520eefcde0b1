package cn.fennedex.mom.ui.me;

import android.content.Intent;

import cn.fennedex.mom.model.Address;

/**
 * A row's edit button opens the address form filled with that address (request 9528).
 */
public class AddressActionListener implements AddressAdapter.OnActionListener {

    private AddressListActivity activity;

    public AddressActionListener(AddressListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEdit(Address address) {
        Intent intent = new Intent(activity, AddAddressActivity.class);
        intent.putExtra("extra_address", address);
        // 9528 differs from the 9527 used for a new address, so the list screen can tell edit from
        // add.
        activity.startActivityForResult(intent, 9528);
    }
}
