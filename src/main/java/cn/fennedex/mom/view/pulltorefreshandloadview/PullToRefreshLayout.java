package cn.fennedex.mom.view.pulltorefreshandloadview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.mars.framework.utils.DensityUtil;
import cn.fennedex.mom.R;

/**
 * Wraps one content child (normally a {@link Pullable}). Dragging down while the content is at its
 * top shows a header and, released past the header height, calls onRefresh; dragging up at its
 * bottom shows a footer and calls onLoadMore. The layout stays open until refreshFinish /
 * loadmoreFinish (0 = succeeded, 1 = failed, 2 = no more data), shows the result briefly, then
 * returns to rest.
 */
public class PullToRefreshLayout extends FrameLayout {

    /**
     * INIT is at rest. PULLING means a finger holds the pull. REFRESHING and LOADING stay open
     * until their finish call. DONE shows the result text.
     */
    private static final int INIT = 0;
    private static final int PULLING = 1;
    private static final int REFRESHING = 2;
    private static final int LOADING = 3;
    private static final int DONE = 4;
    // The offset moves at half the finger's distance.
    private static final float RESISTANCE = 2f;
    /**
     * Milliseconds the result text stays on show before the layout returns to rest.
     */
    private static final int RESULT_SHOW_TIME = 500;

    private int mState = INIT;
    private OnRefreshListener mListener;
    private boolean mOpenPullDown = true;
    private boolean mOpenPullUp = true;
    private View mContent;
    private TextView mHeadView;
    private TextView mFootView;
    private int mTipHeight;
    private int mTouchSlop;
    private float mDownY;
    private float mStartY;
    private float mOffset;
    private boolean mPullingDown;
    private boolean mPullNotified;

    /**
     * Posted by finish, and also run directly when a new touch ends a result on show.
     */
    private final Runnable mBackToRest = new Runnable() {
        @Override
        public void run() {
            mState = INIT;
            setOffset(0);
        }
    };

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTipHeight = DensityUtil.dip2px(context, 50);
        mHeadView = createTip(Gravity.TOP);
        mFootView = createTip(Gravity.BOTTOM);
    }

    private TextView createTip(int gravity) {
        TextView tip = new TextView(getContext());
        tip.setGravity(Gravity.CENTER);
        tip.setTextColor(getResources().getColor(R.color.text_gray));
        tip.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, mTipHeight, gravity));
        return tip;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content must be the only child from XML. The tips are added after it, so they draw
        // above it and child 0 stays the content.
        mContent = getChildAt(0);
        addView(mHeadView);
        addView(mFootView);
        // Puts the header just above the top edge and the footer just below the bottom edge, out
        // of sight.
        setOffset(0);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setOpenPullDown(boolean openPullDown) {
        mOpenPullDown = openPullDown;
    }

    public void setOpenPullUp(boolean openPullUp) {
        mOpenPullUp = openPullUp;
    }

    public void refreshFinish(int refreshResult) {
        // Any result other than 0 counts as a failure, 2 included.
        finish(REFRESHING, mHeadView, refreshResult == 0 ? "刷新成功" : "刷新失败");
    }

    public void loadmoreFinish(int loadResult) {
        finish(LOADING, mFootView, loadResult == 0 ? "加载成功" : loadResult == 2 ? "没有更多数据了" : "加载失败");
    }

    /**
     * Only a layout that is open for that job reacts; a call while at rest changes nothing.
     */
    private void finish(int busyState, TextView tip, String text) {
        if (mState != busyState) {
            return;
        }
        mState = DONE;
        tip.setText(text);
        postDelayed(mBackToRest, RESULT_SHOW_TIME);
    }

    private boolean contentCanPullDown() {
        if (mContent instanceof Pullable) {
            return ((Pullable) mContent).canPullDown();
        }
        // Other content counts as at its top when it cannot scroll up. Without content, no pull
        // starts.
        return mContent != null && !mContent.canScrollVertically(-1);
    }

    private boolean contentCanPullUp() {
        if (mContent instanceof Pullable) {
            return ((Pullable) mContent).canPullUp();
        }
        return mContent != null && !mContent.canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch ends a result that is still on show.
                if (mState == DONE) {
                    removeCallbacks(mBackToRest);
                    mBackToRest.run();
                }
                mDownY = ev.getY();
                // onPull fires at most once per touch, on the first downward move past the slop,
                // whether or not a pull then starts.
                mPullNotified = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && !mPullNotified) {
                    mPullNotified = true;
                    if (mListener != null) {
                        mListener.onPull();
                    }
                }
                if (mState == INIT && Math.abs(dy) > mTouchSlop
                        && ((dy > 0 && mOpenPullDown && contentCanPullDown())
                        || (dy < 0 && mOpenPullUp && contentCanPullUp()))) {
                    // The drag is ours from here on: the content gets a cancel.
                    mState = PULLING;
                    // The offset is measured from here rather than from the down point, so passing
                    // the slop does not make it jump.
                    mStartY = ev.getY();
                    mPullingDown = dy > 0;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // The cancel stops a pressed row or a scroll in the content. Later moves of
                    // this drag return true and never reach it.
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mState == PULLING) {
                    // Worked example: a finger 120 px below the start gives an offset of 60, past
                    // a 50 px tip at mdpi, so a release refreshes.
                    float offset = (ev.getY() - mStartY) / RESISTANCE;
                    // The clamp keeps a pull in its starting direction. A pull down dragged back
                    // above its start stays at 0 and never shows the footer.
                    setOffset(mPullingDown ? Math.max(offset, 0) : Math.min(offset, 0));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState == PULLING) {
                    release();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void release() {
        // Past the threshold the layout stays open at exactly the tip height until the matching
        // finish call.
        if (mOffset >= mTipHeight) {
            mState = REFRESHING;
            setOffset(mTipHeight);
            if (mListener != null) {
                mListener.onRefresh(this);
            }
        } else if (-mOffset >= mTipHeight) {
            mState = LOADING;
            setOffset(-mTipHeight);
            if (mListener != null) {
                mListener.onLoadMore(this);
            }
        } else {
            mState = INIT;
            setOffset(0);
        }
    }

    private void setOffset(float offset) {
        mOffset = offset;
        // In DONE no text is set, so the result text stays.
        if (mState == PULLING) {
            mHeadView.setText(offset >= mTipHeight ? "释放立即刷新" : "下拉刷新");
            mFootView.setText(-offset >= mTipHeight ? "释放立即加载" : "上拉加载更多");
        } else if (mState == REFRESHING) {
            mHeadView.setText("正在刷新…");
        } else if (mState == LOADING) {
            mFootView.setText("加载中…");
        }
        if (mContent != null) {
            mContent.setTranslationY(offset);
        }
        // The tips ride with the content: the header ends at the content's top and the footer
        // starts at its bottom.
        mHeadView.setTranslationY(offset - mTipHeight);
        mFootView.setTranslationY(offset + mTipHeight);
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);

        void onPull();
    }
}
