/*
 * When selectTab accepts the tapped tab, leaves label mode, hides the label hint and its
 * container, and has the activity show its label list.
 */
package cn.fennedex.mom.ui.publish;

import android.view.View;
import android.widget.TextView;

/**
 * The second tab shows the sticker list.
 */
public class TabTwoClickListener implements View.OnClickListener {

    private PhotoProcessActivity activity;

    public TabTwoClickListener(PhotoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.selectTab((TextView) v)) {
            // Clearing isLabelMode makes SingleTapListener ignore taps on the photo.
            activity.isLabelMode = false;
            activity.labelSelector.hide();
            activity.labelContainerView.setVisibility(View.GONE);
            activity.showLabelList();
        }
    }
}
