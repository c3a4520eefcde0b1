/*
 * The contract for pull-to-zoom views: they expose their header, zoom and root views, read styled
 * attributes, and report their zoom state.
 */
package cn.fennedex.mom.view.pulltozoomview;

import android.content.res.TypedArray;
import android.view.View;

public interface IPullToZoom<T extends View> {

    public View getHeaderView();

    public View getZoomView();

    public T getPullRootView();

    public void handleStyledAttributes(TypedArray typedArray);

    public boolean isPullToZoomEnabled();

    public boolean isHideHeader();

    public boolean isZooming();

    public boolean isParallax();


}
