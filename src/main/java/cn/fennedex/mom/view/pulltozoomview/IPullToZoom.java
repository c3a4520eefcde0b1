package cn.fennedex.mom.view.pulltozoomview;

import android.content.res.TypedArray;
import android.view.View;

/**
 * Contract for views that zoom a header image when pulled past the top. T is the type of the
 * scrolling root view.
 */
public abstract interface  IPullToZoom<T extends View> {

    public abstract View getHeaderView();

    public abstract View getZoomView();

    public abstract T getPullRootView();

    /**
     * Reads configuration from the view's styled XML attributes.
     */
    public abstract void handleStyledAttributes(TypedArray handler);

    public abstract boolean isPullToZoomEnabled();

    public abstract boolean isHideHeader();

    public abstract  boolean isZooming();

    public abstract  boolean isParallax();


}
