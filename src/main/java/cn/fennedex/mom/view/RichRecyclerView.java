package cn.fennedex.mom.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

import cn.fennedex.mom.view.pulltorefreshandloadview.Pullable;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

public class RichRecyclerView extends UltimateRecyclerView implements Pullable{

    /**
     * The built-in load-more stays off (the library starts with it off and disabling it needs an
     * adapter), leaving paging to the surrounding pull layout.
     */
    public RichRecyclerView(Context context) {
        super(context);
    }

    public RichRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView(){
    }

    @Override
    public boolean canPullDown() {
        UltimateViewAdapter adapter = (UltimateViewAdapter)this.getAdapter();
        // An empty or missing adapter always allows pulling down.
        if (adapter == null || adapter.getItemCount() == 0) {
            return true;
        }
        //拿LayoutManager 判断第一个Item是否是可见的
        LinearLayoutManager lm = (LinearLayoutManager) this.getLayoutManager();
        // Pull-down is allowed only when item 0 is fully visible, so a partly scrolled first row
        // blocks it.
        if (lm.findFirstCompletelyVisibleItemPosition() == 0) { //判断第一个Item可见
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean canPullUp() {
        // A missing adapter allows pulling up, as an empty one does.
        if (this.getAdapter() == null) {
            return true;
        }
        LinearLayoutManager lm = (LinearLayoutManager) this.getLayoutManager();

        // Pull-up is allowed only when the last item is fully visible; with 0 items this compares
        // against -1.
        return lm.findLastCompletelyVisibleItemPosition() == this.getAdapter().getItemCount() - 1;
    }
}
