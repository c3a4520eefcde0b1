package cn.fennedex.mom.view.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.fennedex.mom.view.pulltorefreshandloadview.Pullable;

/**
 * Zooming header above a content view, inside a surrounding PullToRefreshLayout: pulling down at
 * the top zooms the header (never a refresh), pulling up at the bottom loads more.
 */
public class PullToZoomAndLoadMoreScrollViewEx extends PullToZoomBase implements Pullable {

    private View mContentView;
    private OnScrollListener mOnScrollListener;

    public PullToZoomAndLoadMoreScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollContentView(View contentView) {
        if (mContentView != null) {
            // Replacing keeps a single content view below the header.
            mRootContainer.removeView(mContentView);
        }
        mContentView = contentView;
        mRootContainer.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
        mHeaderContainer.setLayoutParams(layoutParams);
        // This height is the base for the zoom and the spring-back. MATCH_PARENT and WRAP_CONTENT
        // are negative, so the base is then measured at the first zoom.
        mHeaderHeight = layoutParams.height;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(t);
        }
    }

    @Override
    public boolean canPullDown() {
        // Always false, so the surrounding layout never starts a refresh; a pull down goes to the
        // zoom instead.
        return false;
    }

    @Override
    public boolean canPullUp() {
        // Worked example: scrollY 900 plus a height of 640 reaches a column of 1540, so a pull up
        // may start.
        return getScrollY() + getHeight() >= mRootContainer.getHeight();
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }
}
