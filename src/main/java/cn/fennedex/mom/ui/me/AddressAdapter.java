/*
 * Binds each Address to an address_list_item row: receiver, phone, the four region parts joined by
 * spaces, a default badge and, in select mode, a selected mark. Edit clicks go to actionListener.
 * setOnSelectListener fills both listener fields, so one object can serve both edit and selection.
 */
package cn.fennedex.mom.ui.me;

import android.content.Context;
import android.view.View;

import cn.mars.framework.base.BaseSimpleAdapter;
import cn.mars.framework.common.ViewHolder;
import cn.fennedex.mom.R;
import cn.fennedex.mom.model.Address;

import java.util.List;

/**
 * Address rows with an edit button; in select mode a row also shows whether it is the address
 * chosen at the moment.
 */
public class AddressAdapter extends BaseSimpleAdapter<Address> {

    public interface OnActionListener {
        void onEdit(Address address);
    }

    public interface OnSelectListener extends OnActionListener {
        boolean isSelected(Address address);
    }

    /**
     * Fixed at construction. It is false with the two-argument constructor, so those rows never
     * show the selected mark.
     */
    private boolean selectMode;
    private OnActionListener actionListener;
    private OnSelectListener selectListener;

    public AddressAdapter(Context context, List<Address> data) {
        this(context, data, false);
    }

    public AddressAdapter(Context context, List<Address> data, boolean selectMode) {
        super(context, data);
        this.selectMode = selectMode;
    }

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        // An OnSelectListener is also an OnActionListener, so it takes over edit clicks as well. A
        // later setActionListener call replaces only the edit handler.
        this.actionListener = selectListener;
    }

    @Override
    public int getItemResource() {
        return R.layout.address_list_item;
    }

    @Override
    public void setItem(final Address address, ViewHolder holder) {
        holder.setText(R.id.address_receiver, address.getReceiver());
        holder.setText(R.id.address_phone, address.getPhone());
        holder.setText(R.id.address_detail, address.getProvincial() + " " + address.getCity() + " " + address.getDistrict() + " " + address.getStreet());
        // Only an isDefault of 1 shows the badge; 0 or any other value hides it.
        holder.getView(R.id.address_default).setVisibility(address.getIsDefault() == 1 ? View.VISIBLE : View.GONE);
        // Needs both select mode and a select listener. Without either, the mark is hidden and
        // isSelected is never called.
        boolean selected = selectMode && selectListener != null && selectListener.isSelected(address);
        holder.getView(R.id.address_selected).setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.getView(R.id.address_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onEdit(address);
                }
            }
        });
    }
}
