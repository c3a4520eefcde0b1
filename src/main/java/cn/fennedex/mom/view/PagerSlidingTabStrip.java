package cn.fennedex.mom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mars.framework.utils.DensityUtil;
import cn.fennedex.mom.R;

/**
 * Row of tabs, one per page title of a ViewPager, with an underline under the current page. A tab
 * click turns the pager to its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private LinearLayout mTabsContainer;
    private ViewPager mPager;
    private Paint mIndicatorPaint;
    private int mIndicatorHeight;
    private int mTabPadding;
    private int mTextSize;
    private int mTextColor;
    private int mCurrentPosition;
    private float mPositionOffset;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the row to the strip's width when the tabs are narrower, so the
        // weight-1 tabs share the width evenly.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default; without this the underline is never drawn.
        setWillNotDraw(false);
        mIndicatorHeight = DensityUtil.dip2px(context, 3);
        mTabPadding = DensityUtil.dip2px(context, 16);
        mIndicatorPaint = new Paint();
        mIndicatorPaint.setColor(getResources().getColor(R.color.orange));
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // Removing first means a second call with the same pager does not register this listener
        // twice.
        pager.removeOnPageChangeListener(this);
        pager.addOnPageChangeListener(this);
        mTabsContainer.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            // Width wraps the title, and weight 1 splits any spare width equally when the row is
            // stretched.
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        mCurrentPosition = pager.getCurrentItem();
        mPositionOffset = 0;
        // Tabs created here take the size and colour set earlier; the setters restyle tabs that
        // already exist.
        updateTabStyles();
    }

    /**
     * @param textSize in pixels
     */
    public void setTextSize(int textSize) {
        mTextSize = textSize;
        updateTabStyles();
    }

    /**
     * @param textColorRes a colour resource id (R.color.*), not a colour value
     */
    public void setTextColor(int textColorRes) {
        mTextColor = getResources().getColor(textColorRes);
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            tab.setTextColor(mTextColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before setViewPager there are no tabs, so nothing is drawn.
        View current = mTabsContainer.getChildAt(mCurrentPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        // While the pager is between pages the underline slides towards the next tab.
        View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
        if (mPositionOffset > 0 && next != null) {
            // Worked example: current tab left 0, next tab left 120, offset 0.25 gives an
            // underline left of 30.
            left += (next.getLeft() - left) * mPositionOffset;
            right += (next.getRight() - right) * mPositionOffset;
        }
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Position is the left page of the pair in view, so position plus offset follows the drag.
        mCurrentPosition = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;
        mPositionOffset = 0;
        View tab = mTabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the selected tab. With tab left 400, tab width 100 and strip width 360, the
            // target is 400 - 130 = 270. A negative target for the first tabs is clamped to 0 by
            // the scroll view.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
