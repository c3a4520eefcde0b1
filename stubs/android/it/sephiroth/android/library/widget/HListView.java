// Stand-in for the absent sephiroth HListView: the horizontal list declared in XML; setSelection scrolls
// the item to the left edge (after the next layout when the row is not laid out yet).
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HListView extends AbsHListView {

    private int pendingSelection = -1;

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelection(int position) {
        pendingSelection = position;
        if (!row.isLayoutRequested() && isLaidOut()) {
            scrollToSelection();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingSelection >= 0) {
            scrollToSelection();
        }
    }

    private void scrollToSelection() {
        int position = Math.min(pendingSelection, row.getChildCount() - 1);
        pendingSelection = -1;
        if (position >= 0) {
            scrollTo(row.getChildAt(position).getLeft(), 0);
        }
    }
}
