/*
 * Lays out children left to right inside the padding and starts a new line whenever the next
 * child, margins included, would pass the available width. onMeasure measures each child from its
 * own layout params and adds up line widths and heights to report its size. onLayout groups the
 * children into lines again, records each line's views, height and starting x in three parallel
 * lists, and then places every line. The container gravity aligns each line horizontally and
 * shifts the whole block vertically, while a child's layout_gravity aligns it within its line.
 * Children are cast to FlowLayout.LayoutParams, which the generate and check overrides supply.
 */
package cn.fennedex.mom.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import cn.fennedex.mom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动换行流式布局
 */
@TargetApi(14)
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // A missing or zero android:gravity leaves the default from the gravity field, since only
        // positive values are applied.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout, defStyle, 0);
        try {
            int gravity = a.getInt(R.styleable.FlowLayout_android_gravity, -1);
            if (gravity > 0) {
                setGravity(gravity);
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if reading throws.
            a.recycle();
        }

    }

    private static boolean hasRelativeGravity() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Per-child layout information associated with FlowLayout.
     */
    public static class LayoutParams extends MarginLayoutParams {

        /**
         * if > 0, use this as the gravity of the child.
         */
        public int gravity = -1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.FlowLayout_Layout);
            try {
                // Stays -1 when layout_gravity is not set, which onLayout treats as the top of the
                // line.
                gravity = a.getInt(R.styleable.FlowLayout_Layout_android_layout_gravity, -1);
            } finally {
                a.recycle();
            }
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }
    }

    /**
     * Returns a set of default layout parameters, filling the parent in both directions.
     *
     * @return a set of default layout parameters
     */
    protected LayoutParams createDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    public LayoutParams createLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Returns a set of layout params for this layout built from the supplied layout params.
     *
     * @param p The layout parameters to convert into a suitable set of layout parameters
     *          for this ViewGroup.
     * @return an instance of ViewGroup.LayoutParams suitable for this ViewGroup
     */
    protected LayoutParams createLayoutParams(ViewGroup.LayoutParams p) {
        // Margins are kept when the source carries them; a plain ViewGroup.LayoutParams gives zero
        // margins and gravity -1.
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    /* (non-Javadoc)
     * @see android.view.ViewGroup#checkLayoutParams(android.view.ViewGroup.LayoutParams)
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false for other types makes ViewGroup convert them through
        // generateLayoutParams, so the casts in onMeasure and onLayout hold.
        return p instanceof LayoutParams;
    }

    /* (non-Javadoc)
     * @see android.view.ViewGroup#generateDefaultLayoutParams()
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    /* (non-Javadoc)
     * @see android.view.ViewGroup#generateLayoutParams(android.util.AttributeSet)
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    /* (non-Javadoc)
     * @see android.view.ViewGroup#generateLayoutParams(android.view.ViewGroup.LayoutParams)
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return createLayoutParams(layoutParams);
    }

    /**
     * Initialized before any constructor body runs, so the setGravity call in the constructor
     * compares against this default. START needs API 14; below that, LEFT is used.
     */
    private int gravity = Gravity.TOP | (hasRelativeGravity() ? Gravity.START : Gravity.LEFT);

    /* (non-Javadoc)
     * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Locate the children
        lineViews.clear();
        // The three per-line lists are rebuilt from scratch on every layout pass, and index i in
        // each describes the same line.
        lineHeights.clear();
        lineOffsets.clear();

        // Line width excludes the horizontal padding, while height is the full view height with
        // vertical padding included, which the vertical gravity math below relies on.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight();

        int top = getPaddingTop();
        int left = 0;
        int lineHeight = 0;

        // Horizontal alignment of each line comes from this layout's gravity
        List<View> lineViews = new ArrayList<View>();
        float horizontalOffsetMultiplier = 0;
        // Masking with HORIZONTAL_GRAVITY_MASK drops the relative flag, so START lands in the LEFT
        // case and END in the RIGHT case. The multiplier is the share of a line's leftover width
        // placed before it.
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                horizontalOffsetMultiplier = 0.5f;
                break;
            case Gravity.LEFT:
                horizontalOffsetMultiplier = 0;
                break;
            case Gravity.RIGHT:
                horizontalOffsetMultiplier = 1.0f;
                break;
            default:
                horizontalOffsetMultiplier = 0;
                break;
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take no space and are never added to a line.
            if (child.getVisibility() != View.GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();

                int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                int childHeight = child.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;
                // Wraps when this child would run past the line. A child wider than the whole line
                // still goes on a line by itself and overflows it.
                if (left + childWidth > width) {
                    this.lineHeights.add(lineHeight);
                    this.lineViews.add(lineViews);
                    // Offset example: a line width of 300 with 240 used and centered gravity gives
                    // (300 - 240) * 0.5 = 30, plus the left padding.
                    this.lineOffsets.add((int) ((width - left) * horizontalOffsetMultiplier) + getPaddingLeft());
                    top += lineHeight;
                    lineHeight = 0;
                    lineViews = new ArrayList<View>();
                    left = 0;
                }
                left += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
                lineViews.add(child);
            }
        }

        // The last line is always added, so with no visible children there is still one empty line
        // of height 0.
        this.lineHeights.add(lineHeight);
        this.lineViews.add(lineViews);
        // last line
        this.lineOffsets.add((int) (horizontalOffsetMultiplier * (width - left)) + getPaddingLeft());
        top += lineHeight;

        // top now holds the top padding plus all line heights. The baseline shifts every line
        // down: height 400 with 200 of content gives 100 for CENTER_VERTICAL and 200 for BOTTOM,
        // and content taller than the view gives a negative shift.
        int baseline = 0;
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.CENTER_VERTICAL:
                baseline = (height - top) / 2;
                break;
            case Gravity.BOTTOM:
                baseline = (height - top);
                break;
            default:
                break;
        }

        // The second pass places the children, starting again at the top padding.
        top = getPaddingTop();

        int len = this.lineViews.size();
        for (int index = 0; index < len; index++) {
            lineHeight = this.lineHeights.get(index);
            lineViews = this.lineViews.get(index);

            // The stored offset already includes the left padding.
            left = this.lineOffsets.get(index);
            int size = lineViews.size();
            for (int j = 0; j < size; j++) {
                View view = lineViews.get(j);
                if (view.getVisibility() == View.GONE) {
                    continue;
                }

                LayoutParams lp = (LayoutParams) view.getLayoutParams();
                int mWidth = view.getMeasuredWidth();
                int mHeight = view.getMeasuredHeight();

                // stretch match_parent children to the line height
                if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                    // match_parent-height children are re-measured to exactly the line height
                    // minus vertical margins. Their width is lp.width when fixed, otherwise the
                    // available width as in onMeasure (exact less the margins for match_parent, at
                    // most for wrap_content).
                    view.measure(MeasureSpec.makeMeasureSpec(lp.width == ViewGroup.LayoutParams.MATCH_PARENT ? width - lp.leftMargin - lp.rightMargin : lp.width >= 0 ? lp.width : width,
                                    lp.width == ViewGroup.LayoutParams.MATCH_PARENT || lp.width >= 0 ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(lineHeight - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY));
                    // Re-read the size after the re-measure so placement and the advance below use
                    // it.
                    mWidth = view.getMeasuredWidth();
                    mHeight = view.getMeasuredHeight();
                }

                int childTopOffset = 0;
                // The switch compares the whole layout_gravity, so only BOTTOM, CENTER_VERTICAL or
                // CENTER on its own moves the child; any other value, -1 included, keeps it at the
                // top of its line.
                if (Gravity.isVertical(lp.gravity)) {
                    switch (lp.gravity) {
                        case Gravity.BOTTOM:
                            // Example: a line height of 60 and a 40-high child with no vertical
                            // margins gives 20 for BOTTOM and 10 when centered.
                            childTopOffset = lineHeight - mHeight - lp.topMargin - lp.bottomMargin;
                            break;
                        case Gravity.CENTER_VERTICAL:
                        case Gravity.CENTER:
                            childTopOffset = (lineHeight - mHeight - lp.topMargin - lp.bottomMargin) / 2;
                            break;
                        default:
                            break;
                    }
                }

                view.layout(left + lp.leftMargin,
                        top + lp.topMargin + childTopOffset + baseline,
                        left + mWidth + lp.leftMargin,
                        top + mHeight + childTopOffset + lp.topMargin + baseline);
                // Advances past the child and both its margins to where the next child starts.
                left += mWidth + lp.leftMargin + lp.rightMargin;
            }
            top += lineHeight;
        }
    }

    public int getGravity() {
        return gravity;
    }

    /**
     * Describes how the child views are positioned. Defaults to TOP|START.
     *
     * @param gravity See {@link android.view.Gravity}
     *
     * @see #getGravity()
     */
    @TargetApi(14)
    public void setGravity(int gravity) {
        // Does nothing when the value is unchanged. Otherwise it fills a missing horizontal part
        // with START (LEFT before API 14) and a missing vertical part with TOP, then requests a
        // new layout, e.g. BOTTOM becomes BOTTOM|START.
        if (this.gravity != gravity) {
            if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                gravity |= (hasRelativeGravity() ? Gravity.START : Gravity.LEFT);
            }

            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.TOP;
            }

            this.gravity = gravity;

            requestLayout();
        }
    }

    /**
     * group views by line, views in one line will be auto aligned completely
     */
    private final List<List<View>> lineViews = new ArrayList<List<View>>();

    /**
     * Tallest child of each line, margins included.
     */
    private final List<Integer> lineHeights = new ArrayList<Integer>();

    /**
     * X position where each line starts, with the left padding and alignment included.
     */
    private final List<Integer> lineOffsets = new ArrayList<Integer>();

    /* (non-Javadoc)
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets a provisional size; setMeasuredDimension at the end replaces it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = 0;
        // The width for lines excludes horizontal padding, while availableHeight is the raw spec
        // size.
        int availableWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int availableHeight = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int childCount = getChildCount();

        int childWholeWidth = 0;
        // childWholeWidth is the running width of the current line and childLineHeight its tallest
        // child; childWholeHeight collects finished lines on top of the vertical padding.
        int childWholeHeight = getPaddingTop() + getPaddingBottom();

        int childLineHeight = 0;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            boolean lastChild = i == childCount - 1;
            if (child.getVisibility() == View.GONE) {
                // The current line must still be closed when the last child is GONE, otherwise its
                // height would be lost.
                if (lastChild) {
                    measuredWidth = Math.max(measuredWidth, childWholeWidth);
                    childWholeHeight += childLineHeight;
                }
            } else {
                // The child.measure call below measures again from lp, and its result is the one
                // used.
                measureChildWithMargins(child, widthMeasureSpec, childWholeWidth, heightMeasureSpec, childWholeHeight);

                LayoutParams lp = (LayoutParams) child.getLayoutParams();

                int childWidth;
                int childWidthMode;
                // match_parent takes the line width less the margins exactly, a fixed width is
                // exact, and wrap_content may use up to the full line width.
                if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                    // match line
                    childWidth = availableWidth - lp.leftMargin - lp.rightMargin;
                    childWidthMode = MeasureSpec.EXACTLY;
                } else if (lp.width >= 0) {
                    childWidth = lp.width;
                    childWidthMode = MeasureSpec.EXACTLY;
                } else {
                    // WRAP_CONTENT
                    childWidth = availableWidth;
                    childWidthMode = MeasureSpec.AT_MOST;
                }

                int childHeight;
                int childHeightMode;

                // A fixed height is exact. match_parent and wrap_content are bounded by the spec
                // height, or left unspecified when the parent's height is unspecified;
                // match_parent children are stretched to their line height later in onLayout.
                if (lp.height >= 0) {
                    childHeight = lp.height;
                    childHeightMode = MeasureSpec.EXACTLY;
                } else {
                    if (heightMode == MeasureSpec.UNSPECIFIED) {
                        childHeight = 0;
                        childHeightMode = MeasureSpec.UNSPECIFIED;
                    } else {
                        childHeight = availableHeight;
                        childHeightMode = MeasureSpec.AT_MOST;
                    }
                }

                child.measure(MeasureSpec.makeMeasureSpec(childWidth, childWidthMode), MeasureSpec.makeMeasureSpec(childHeight, childHeightMode));
                int subWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;

                int height;
                // Wrap example: with 300 available and 250 used, an 80-wide child gives 330 > 300,
                // so the 250-wide line is closed and a new line starts at 80.
                if (childWholeWidth + subWidth > availableWidth) {
                    measuredWidth = Math.max(measuredWidth, childWholeWidth);
                    childWholeHeight += childLineHeight;

                    height = child.getMeasuredHeight() + lp.topMargin;
                    childLineHeight = height + lp.bottomMargin;

                    childWholeWidth = subWidth;
                } else {
                    childWholeWidth += subWidth;
                    height = child.getMeasuredHeight() + lp.topMargin;
                    childLineHeight = Math.max(childLineHeight, height + lp.bottomMargin);
                }

                // Adds the final line, which the loop otherwise never closes.
                if (lastChild) {
                    measuredWidth = Math.max(measuredWidth, childWholeWidth);
                    childWholeHeight += childLineHeight;
                }
            }
        }

        measuredWidth += getPaddingLeft() + getPaddingRight();

        // EXACTLY modes report the spec sizes; otherwise the content size plus padding.
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : measuredWidth;
        // With an EXACTLY height the spec size is used; otherwise the summed line heights, which
        // already include the vertical padding.
        int height = heightMode == MeasureSpec.EXACTLY ? availableHeight : childWholeHeight;

        setMeasuredDimension(width, height);
    }



}
