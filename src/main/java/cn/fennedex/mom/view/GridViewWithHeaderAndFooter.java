package cn.fennedex.mom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The photo grid of the publish screen; the screen adds no header or footer, so it is a plain
 * GridView.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    /**
     * Only the layout constructor exists, so the view is meant to be inflated.
     */
    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
