/*
 * A form for adding a new delivery address or editing one passed in the intent under
 * "extra_address". In edit mode `fillForm` copies the address into the views and the region
 * strings, and shows the delete row. A three-level province, city and county picker built from
 * `AreaManager` feeds its choice through `RegionSelectListener`. `submit` checks the fields and
 * hands off to `saveAddress`, which chooses update or add. Delete asks for confirmation in a
 * dialog before `deleteAddress` sends the request. Each request reports back through its own
 * callback class.
 */
package cn.fennedex.mom.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mars.framework.utils.KeyBoardUtil;
import cn.mars.framework.utils.T;
import cn.fennedex.mom.R;
import cn.fennedex.mom.model.Address;
import cn.fennedex.mom.model.Region;
import cn.fennedex.mom.net.HttpApi;
import cn.fennedex.mom.ui.base.AppBaseActivity;
import cn.fennedex.mom.util.AreaManager;
import cn.fennedex.mom.view.MomDialog;
import cn.fennedex.mom.view.TopBar;

import com.bigkoo.pickerview.OptionsPickerView;
import com.kyleduo.switchbutton.SwitchButton;

public class AddAddressActivity extends AppBaseActivity implements View.OnClickListener {

    private LinearLayout deleteLayout;
    /**
     * Non-null only in edit mode; `saveAddress` and `deleteAddress` both depend on whether it is
     * set.
     */
    private Address address;
    private EditText receiverEdit;
    private EditText phoneEdit;
    private EditText streetEdit;
    private RelativeLayout regionLayout;
    private SwitchButton defaultSwitch;
    private TopBar topBar;
    TextView regionText;
    KeyBoardUtil keyBoardUtil;
    private OptionsPickerView addressPicker;
    Region region;
    /**
     * Province, city and district stay null until `fillForm` or a picker choice sets them;
     * `submit` rejects the form while province or city is empty.
     */
    String province;
    String city;
    String district;
    private String receiverName;
    private String phone;
    private String street;
    private boolean isDefault;

    @Override
    protected void process(Bundle savedInstanceState) {
        Intent intent = getIntent();
        address = (Address) intent.getSerializableExtra("extra_address");
        if (address != null) {
            fillForm();
        }
        keyBoardUtil = new KeyBoardUtil(activity);
        addressPicker = new OptionsPickerView<>(this);
        region = AreaManager.getInstance().getRegion();
        addressPicker.setPicker(region.getProvinces(), region.getCities(), region.getCounties(), true);
        addressPicker.setTitle("收货地址");
        addressPicker.setCyclic(false, false, false);
        // All three columns start at their first entry, and none of them wraps around when
        // scrolled.
        addressPicker.setSelectOptions(0, 0, 0);
        addressPicker.setOnoptionsSelectListener(new RegionSelectListener(this));
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_add_address;
    }

    @Override
    protected void initPageView() {
        receiverEdit = (EditText) findViewById(R.id.receiver_edit);
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        streetEdit = (EditText) findViewById(R.id.street_edit);
        regionLayout = (RelativeLayout) findViewById(R.id.region_layout);
        regionText = (TextView) findViewById(R.id.region_text);
        defaultSwitch = (SwitchButton) findViewById(R.id.default_switch);
        topBar = (TopBar) findViewById(R.id.top_bar);
        deleteLayout = (LinearLayout) findViewById(R.id.delete_layout);
    }

    @Override
    protected void initPageViewListener() {
        defaultSwitch.setOnClickListener(this);
        regionLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        topBar.setOnTopBarClickListener(new AddAddressTopBarListener(this));
    }

    @Override
    public void onClick(View view) {
        // `defaultSwitch` also reports clicks here, but no case handles it; its state is read only
        // when `submit` calls `isChecked`.
        switch (view.getId()) {
            case R.id.region_layout:
                // Hides the keyboard first so it does not cover the picker.
                keyBoardUtil.hide();
                addressPicker.show();
                break;
            case R.id.delete_layout:
                showDeleteDialog();
                break;
        }
    }

    /**
     * Only the first failing check shows a message, in this order: name, phone, region, street.
     * For example, if both name and phone are empty, only the name message appears and nothing is
     * sent.
     */
    final void submit() {
        receiverName = receiverEdit.getText().toString().trim();
        street = streetEdit.getText().toString().trim();
        phone = phoneEdit.getText().toString().trim();
        isDefault = defaultSwitch.isChecked();
        if (TextUtils.isEmpty(receiverName)) {
            T.shortT(activity, "收货人姓名不能为空！");
        } else if(TextUtils.isEmpty(phone)) {
            T.shortT(activity, "收货人电话不能为空！");
        } else if(TextUtils.isEmpty(city) || TextUtils.isEmpty(province)) {
            T.shortT(activity, "请选择收货人所在城市！");
        } else if(TextUtils.isEmpty(street)) {
            T.shortT(activity, "请输入收货人详细地址！");
        } else {
            saveAddress();
        }
    }

    private void saveAddress() {
        // A new `Address` is built, so the object passed in through the intent is not changed
        // here.
        Address address = new Address();
        address.setCity(city);
        address.setDistrict(district);
        // The switch is stored as an int flag: checked gives 1, unchecked gives 0.
        address.setIsDefault(isDefault ? 1 : 0);
        address.setPhone(phone);
        address.setProvincial(province);
        address.setReceiver(receiverName);
        address.setStreet(street);
        if (this.address != null && !TextUtils.isEmpty(this.address.getId())) {
            address.setId(this.address.getId());
        }
        // The branch depends only on whether an address was passed in. An edited address with an
        // empty id still goes to `updateAddress`, just without an id.
        if (this.address != null) {
            HttpApi.updateAddress(activity, address, new UpdateAddressCallback(this));
        } else {
            HttpApi.addAddress(activity, address, new AddAddressCallback(this));
        }
    }

    private void fillForm() {
        receiverEdit.setText(address.getReceiver());
        streetEdit.setText(address.getStreet());
        phoneEdit.setText(address.getPhone());
        regionText.setText(address.getProvincial() + " " + address.getCity() + " " + address.getDistrict());
        // Only the value 1 counts as default; any other value leaves the switch off.
        if (address.getIsDefault() == 1) {
            defaultSwitch.setChecked(true);
        } else {
            defaultSwitch.setChecked(false);
        }
        // The delete row is made visible only here. `deleteAddress` reads `address.getId()`, so it
        // needs edit mode.
        deleteLayout.setVisibility(View.VISIBLE);
        city = address.getCity();
        province = address.getProvincial();
        district = address.getDistrict();
    }

    private void showDeleteDialog() {
        MomDialog dialog = new MomDialog();
        dialog.setShowTitle(true);
        String title = getResources().getString(R.string.global_title_warning);
        dialog.setTitle(title);
        dialog.setContent("确定要删除地址?");
        dialog.setListener(new DeleteConfirmListener(this));
        // The dialog is tagged with the address list screen's simple class name.
        dialog.show(getSupportFragmentManager(), AddressListActivity.class.getSimpleName());
    }

    final void deleteAddress() {
        final String addressId = address.getId();
        HttpApi.deleteAddress(activity, addressId, new DeleteAddressCallback(this));
    }

}
