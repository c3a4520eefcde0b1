package cn.fennedex.mom.ui.welfare;

import android.content.Intent;

import cn.fennedex.mom.model.Address;
import cn.fennedex.mom.ui.me.AddAddressActivity;
import cn.fennedex.mom.ui.me.AddressAdapter;

/**
 * Marks the address the caller had chosen (same id), and opens a row's address in the form for
 * editing (request 9528).
 */
public class AddressSelectListener implements AddressAdapter.OnSelectListener {

    private SelectAddressActivity activity;

    public AddressSelectListener(SelectAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isSelected(Address address) {
        // Matched by id, so a loaded row with the chosen id counts even as a different object.
        // With no chosen address, nothing is marked.
        return activity.selectedAddress != null && activity.selectedAddress.getId().equals(address.getId());
    }

    @Override
    public void onEdit(Address address) {
        Intent intent = new Intent(activity, AddAddressActivity.class);
        intent.putExtra("extra_address", address);
        // 9528 means an edit, while 9527 (TopBarClickListener) means a new address. The activity
        // tells the results apart by these codes.
        activity.startActivityForResult(intent, 9528);
    }
}
