package cn.fennedex.mom.view.pulltozoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * ScrollView whose only child is a vertical column starting with a header (the zoom view with the
 * header view on top of it). Pulling down while scrolled to the top makes the header taller,
 * reporting the pull as a negative value to onPullZooming; letting go reports onPullZoomEnd and
 * the header springs back.
 */
public abstract class PullToZoomBase extends ScrollView {

    // The header grows at half the finger's distance.
    private static final float FRICTION = 2.0f;

    /**
     * The column holds the header container first, then any content view.
     */
    protected LinearLayout mRootContainer;
    protected FrameLayout mHeaderContainer;
    protected int mHeaderHeight;
    private View mZoomView;
    private View mHeaderView;
    private boolean isParallax = true;
    private boolean isZooming = false;
    private float mDownY;
    private float mStartY;
    private int mTouchSlop;
    private OnPullZoomListener mOnPullZoomListener;

    public PullToZoomBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRootContainer = new LinearLayout(context);
        mRootContainer.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer = new FrameLayout(context);
        mRootContainer.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mRootContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setZoomView(View zoomView) {
        if (mZoomView != null) {
            mHeaderContainer.removeView(mZoomView);
        }
        mZoomView = zoomView;
        // Index 0 keeps the zoom view beneath the header view whichever is set first.
        mHeaderContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setHeaderView(View headerView) {
        if (mHeaderView != null) {
            mHeaderContainer.removeView(mHeaderView);
        }
        mHeaderView = headerView;
        mHeaderContainer.addView(headerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setParallax(boolean isParallax) {
        this.isParallax = isParallax;
    }

    public void setOnPullZoomListener(OnPullZoomListener onPullZoomListener) {
        mOnPullZoomListener = onPullZoomListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With parallax the zoom view scrolls away at half speed.
        if (isParallax && mZoomView != null) {
            // Worked example: scrolled by 200, the zoom view is shifted down 100, so it moves up
            // at half the speed of the content.
            mZoomView.setTranslationY(t / 2f);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            isZooming = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startZoomIfPulled(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                isZooming = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startZoomIfPulled(ev)) {
                    // The pull is measured from where the zoom started. A finger back above that
                    // point gives 0 rather than shrinking the header. Worked example: 80 px gives
                    // +40 px of header and -40 to the listener.
                    float pull = Math.max(ev.getY() - mStartY, 0) / FRICTION;
                    // Always the base plus the pull, never the current height, so growth does not
                    // build up across moves.
                    setHeaderHeight(mHeaderHeight + (int) pull);
                    if (mOnPullZoomListener != null) {
                        mOnPullZoomListener.onPullZooming(-Math.round(pull));
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isZooming) {
                    isZooming = false;
                    springBack();
                    if (mOnPullZoomListener != null) {
                        mOnPullZoomListener.onPullZoomEnd();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * A zoom starts on a downward drag past the touch slop while the view is scrolled to the top.
     */
    private boolean startZoomIfPulled(MotionEvent ev) {
        if (!isZooming && getScrollY() == 0 && ev.getY() - mDownY > mTouchSlop) {
            isZooming = true;
            mStartY = ev.getY();
            // The base is taken once from the laid-out height when the layout params gave none.
            if (mHeaderHeight <= 0) {
                mHeaderHeight = mHeaderContainer.getHeight();
            }
        }
        return isZooming;
    }

    private void springBack() {
        // Animates from the grown height back to the base.
        ValueAnimator animator = ValueAnimator.ofInt(mHeaderContainer.getLayoutParams().height, mHeaderHeight);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = mHeaderContainer.getLayoutParams();
        params.height = height;
        // Setting the params again requests a layout, so the column reflows at the new height.
        mHeaderContainer.setLayoutParams(params);
    }

    public interface OnPullZoomListener {
        void onPullZooming(int newScrollValue);

        void onPullZoomEnd();
    }
}
