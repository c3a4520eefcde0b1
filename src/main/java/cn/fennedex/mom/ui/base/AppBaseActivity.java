/*
 * Gives every screen built on BaseActivity one shared, top-aligned loading dialog.
 * initLoadingDialog creates the dialog, and the show and dismiss methods check the activity's
 * isActive flag and whether the dialog is already visible.
 */
package cn.fennedex.mom.ui.base;

import android.view.Gravity;

import cn.mars.framework.base.BaseActivity;
import cn.fennedex.mom.view.MomMeterialProgressDialog;

public abstract class AppBaseActivity extends BaseActivity {

	private MomMeterialProgressDialog mLoadingDialog = null;

	@Override
	public void initLoadingDialog() {
		mLoadingDialog = new MomMeterialProgressDialog(context);
	}

	public void showLoadingDialog(boolean isCanCancel) {

		// Nothing is shown while isActive is false. A dialog that is already showing is left
		// alone, so repeated calls do not stack dialogs.
		if (isActive) {
			if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
				mLoadingDialog.setCancelable(isCanCancel);
				mLoadingDialog.getWindow().setGravity(Gravity.TOP);
				mLoadingDialog.show();
			}
		}
	}

	/**
	 * By default the dialog can be cancelled by the user.
	 */
	public void showLoadingDialog() {
		showLoadingDialog(true);
	}

	public void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}
}
