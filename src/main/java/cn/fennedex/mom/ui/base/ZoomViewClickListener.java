package cn.fennedex.mom.ui.base;

import android.view.View;

/**
 * A tap on the zoom view is reported as a header click.
 */
public class ZoomViewClickListener implements View.OnClickListener {

    private BasePullToZoomFragment fragment;

    public ZoomViewClickListener(BasePullToZoomFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The tapped view is ignored, and the fragment's headerView is passed instead.
     */
    @Override
    public void onClick(View v) {
        fragment.onHeaderClick(fragment.headerView);
    }
}
