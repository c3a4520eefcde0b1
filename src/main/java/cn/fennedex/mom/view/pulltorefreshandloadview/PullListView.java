package cn.fennedex.mom.view.pulltorefreshandloadview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that tells the surrounding PullToRefreshLayout when it sits at its top or bottom.
 */
public class PullListView extends ListView implements Pullable {

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The surrounding layout asks this on moves past the touch slop, so it reads only the laid-out
     * children.
     */
    @Override
    public boolean canPullDown() {
        // An empty list, or one whose first row shows in full.
        return getCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0);
    }

    @Override
    public boolean canPullUp() {
        // An empty list, or one whose last row shows in full.
        return getCount() == 0 || (getLastVisiblePosition() == getCount() - 1
                && getChildAt(getChildCount() - 1).getBottom() <= getHeight());
    }
}
