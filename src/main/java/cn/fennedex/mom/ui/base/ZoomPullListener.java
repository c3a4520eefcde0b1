package cn.fennedex.mom.ui.base;

import cn.fennedex.mom.view.pulltozoomview.PullToZoomBase;

/**
 * Reloads the screen when the header is pulled down far enough and let go.
 */
public class ZoomPullListener implements PullToZoomBase.OnPullZoomListener {

    /**
     * The pull distance, in the units onPullZooming reports, beyond which letting go reloads.
     */
    private static final int PULL_TO_ZOOM_DISTANCE = 250;

    private BasePullToZoomFragment fragment;
    private int scrollValue = 0;

    public ZoomPullListener(BasePullToZoomFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Keeps only the latest value, which onPullZoomEnd compares by absolute size.
     */
    @Override
    public void onPullZooming(int newScrollValue) {
        scrollValue = newScrollValue;
    }

    @Override
    public void onPullZoomEnd() {
        // Short pulls under the threshold only bounce back and load nothing.
        if (Math.abs(scrollValue) > PULL_TO_ZOOM_DISTANCE) {
            fragment.loadData();
        }
    }
}
