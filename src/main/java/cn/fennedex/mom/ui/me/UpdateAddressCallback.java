package cn.fennedex.mom.ui.me;

/**
 * Closes the form with RESULT_OK once the edited address is saved, so the list reloads.
 */
public class UpdateAddressCallback extends AddAddressCallback {

    /**
     * Saving an edit ends like adding: the form closes and the list reloads.
     */
    public UpdateAddressCallback(AddAddressActivity activity) {
        super(activity);
    }
}
