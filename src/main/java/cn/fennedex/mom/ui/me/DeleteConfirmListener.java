package cn.fennedex.mom.ui.me;

import cn.fennedex.mom.view.MomDialog;

/**
 * The dialog's confirm (right) button deletes the address; cancel does nothing.
 */
public class DeleteConfirmListener implements MomDialog.QCDialogListener {

    private AddAddressActivity activity;

    public DeleteConfirmListener(AddAddressActivity activity) {
        this.activity = activity;
    }

    /**
     * Cancel only closes the dialog.
     */
    @Override
    public void onLeftBtnClick() {

    }

    @Override
    public void onRightBtnClick() {
        // Runs only after the user confirms.
        activity.deleteAddress();
    }
}
