/*
 * Returns the tapped address to the calling screen: the clicked row's entry in addressList goes
 * into the result as "extra_address" with RESULT_OK, and the activity finishes.
 */
package cn.fennedex.mom.ui.welfare;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped address goes back to the caller as "extra_address".
 */
public class AddressItemClickListener implements AdapterView.OnItemClickListener {

    private SelectAddressActivity activity;

    public AddressItemClickListener(SelectAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // position indexes addressList directly, so the list must follow the adapter's row order.
        intent.putExtra("extra_address", activity.addressList.get(position));
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
