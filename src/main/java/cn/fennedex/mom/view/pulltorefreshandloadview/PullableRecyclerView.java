package cn.fennedex.mom.view.pulltorefreshandloadview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

/**
 * Pull-to-refresh is handled by the surrounding container; the list's own load-more stays off (the
 * library starts with it off and disabling it needs an adapter).
 */
public class PullableRecyclerView extends UltimateRecyclerView implements Pullable{

    private boolean isCanPullDown=true;
    private boolean isCallPullUp=true;
    public PullableRecyclerView(Context context) {
        super(context);
    }

    public PullableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCanPullDown(boolean canPullDown) {
        this.isCanPullDown = canPullDown;
    }

    public void setCallPullUp(boolean isCallPullUp) {
        this.isCallPullUp = isCallPullUp;
    }



    /**
     * True at the top of the list: when there is no adapter, when the adapter is empty, or when
     * item 0 is fully visible. Always false when pulling down has been disabled. Assumes a
     * LinearLayoutManager.
     */
    @Override
    public boolean canPullDown() {
        boolean  canPull= false;
        if (isCanPullDown) {
            //第一个完全可见的item在itemCount中的位置
            UltimateViewAdapter adapter=(UltimateViewAdapter) getAdapter();
            // An empty list is treated as being at the top so refreshing can still start.
            if (adapter == null || adapter.getItemCount() == 0) {
                canPull= true;
            } else {
                LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
                if (lm.findFirstCompletelyVisibleItemPosition() == 0)
                    canPull=  true;
            }
        }
        return canPull;
    }

    /**
     * True when there is no adapter or when the last adapter item is fully visible. Assumes a
     * LinearLayoutManager. With an empty adapter it compares against -1.
     */
    @Override
    public boolean canPullUp() {
        boolean canPull=false;
        if (isCallPullUp) {
            //获取最后一个完全可见的item在adapter中的位置
            LinearLayoutManager lm=(LinearLayoutManager)getLayoutManager();

            if (getAdapter() == null || lm.findLastCompletelyVisibleItemPosition() == getAdapter().getItemCount() - 1)
                canPull= true;
        }
        return canPull;
    }
}
