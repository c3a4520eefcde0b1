/*
 * Routes the photo editor's top bar buttons: the right one calls saveImage, and the left one does
 * nothing here.
 */
package cn.fennedex.mom.ui.publish;

import android.view.View;

import cn.fennedex.mom.view.TopBar;

/**
 * The top bar's right button saves the edited photo.
 */
public class PhotoTopBarListener implements TopBar.OnTopbarClickListener {

    private PhotoProcessActivity activity;

    public PhotoTopBarListener(PhotoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick(View v) {

    }

    @Override
    public void onRightClick(View v) {
        activity.saveImage();
    }
}
