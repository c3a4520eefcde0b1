package cn.fennedex.mom.ui.me;

/**
 * Closes the form with RESULT_OK once the address is deleted, so the list reloads.
 */
public class DeleteAddressCallback extends AddAddressCallback {

    /**
     * Deletion ends like saving: the form closes and the list reloads.
     */
    public DeleteAddressCallback(AddAddressActivity activity) {
        super(activity);
    }
}
