package cn.fennedex.mom.ui.publish;

import android.content.Intent;
import android.view.View;

import cn.fennedex.mom.camera.util.CameraUtil;
import cn.fennedex.mom.view.MyImageViewDrawableOverlay;

/**
 * In label mode a tap on the photo marks the spot with the empty label and opens AddLableActivity for a
 * new label there.
 */
public class SingleTapListener implements MyImageViewDrawableOverlay.OnSingleTapListener {

    private PhotoProcessActivity activity;

    public SingleTapListener(PhotoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSingleTap(int x, int y) {
        // Outside label mode, taps on the photo are ignored.
        if (!activity.isLabelMode) {
            return;
        }
        // The empty label is placed at the tap point before the form opens, so the marker is
        // visible while the user fills it in.
        CameraUtil.placeView(activity.drawableOverlay, activity.overlayContainer, activity.currentLabel, x, y);
        activity.currentLabel.setVisibility(View.VISIBLE);
        Intent intent = new Intent(activity, AddLableActivity.class);
        intent.putExtra("photo_uri", activity.photoUri);
        // Request code 1 marks this form's result.
        activity.startActivityForResult(intent, 1);
    }
}
