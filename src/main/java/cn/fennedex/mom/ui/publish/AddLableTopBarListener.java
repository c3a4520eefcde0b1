package cn.fennedex.mom.ui.publish;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.fennedex.mom.view.TopBar;

/**
 * Back on the top bar cancels like the cancel button (the top bar then finishes the screen).
 */
public class AddLableTopBarListener implements TopBar.OnTopbarClickListener {

    private AddLableActivity activity;

    public AddLableTopBarListener(AddLableActivity activity) {
        this.activity = activity;
    }

    /**
     * Cancelling still returns RESULT_OK; the "cancel" extra is what marks it.
     */
    @Override
    public void onLeftClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("cancel", "cancel");
        // The result is set here only; finish() is not called in this class.
        activity.setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onRightClick(View v) {

    }
}
