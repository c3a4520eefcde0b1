/*
 * When selectTab accepts the tapped tab, leaves label mode, hides the label hint and its
 * container, and shows and fills the filter list.
 */
package cn.fennedex.mom.ui.publish;

import android.view.View;
import android.widget.TextView;

/**
 * The first tab shows the filter list.
 */
public class TabOneClickListener implements View.OnClickListener {

    private PhotoProcessActivity activity;

    public TabOneClickListener(PhotoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Nothing changes when selectTab returns false.
        if (activity.selectTab((TextView) v)) {
            activity.isLabelMode = false;
            activity.labelSelector.hide();
            activity.labelContainerView.setVisibility(View.GONE);
            activity.filterList.setVisibility(View.VISIBLE);
            activity.setupFilterList();
        }
    }
}
