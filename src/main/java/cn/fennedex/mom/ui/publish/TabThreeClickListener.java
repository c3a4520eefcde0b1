package cn.fennedex.mom.ui.publish;

import android.view.View;
import android.widget.TextView;

/**
 * The third tab is label mode: the lists give way to the label hint, and taps on the photo add labels.
 */
public class TabThreeClickListener implements View.OnClickListener {

    private PhotoProcessActivity activity;

    public TabThreeClickListener(PhotoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.selectTab((TextView) v)) {
            // In label mode, SingleTapListener turns taps on the photo into new labels.
            activity.isLabelMode = true;
            // The filter list gives way to the hint over the photo.
            activity.filterList.setVisibility(View.GONE);
            activity.labelContainerView.setVisibility(View.VISIBLE);
            activity.labelSelector.show();
        }
    }
}
