/*
 * Base fragment that puts a RichRecyclerView inside a PullToRefreshLayout, with a linear layout
 * manager and an adapter that the subclass supplies through initAdapter. Subclasses hook into
 * pulls by overriding refreshData and loadData, which run synchronously on pull-down and pull-up.
 * canPullDown, closeGroupView and OnCreateHeaderClickListener are read once while the view is
 * built. Sticky group headers and their click handling are added only when closeGroupView returns
 * false.
 */
package cn.fennedex.mom.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.fennedex.mom.R;
import cn.fennedex.mom.view.pulltorefreshandloadview.PullToRefreshLayout;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.marshalchen.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;

public abstract class RichRecyclerFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener{

    private PullToRefreshLayout mPullToRefreshLayout;
    private RichRecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private UltimateViewAdapter mRecyclerViewAdapter = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rich_recycler_fragment,container,false);

        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.report_refresh_load_view);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mRecyclerView = (RichRecyclerView) view.findViewById(R.id.report_refresh_load_recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // initAdapter runs once per onCreateView, and the result is kept in a field because
        // initGroupView builds the sticky header decoration from this same adapter.
        mRecyclerViewAdapter = initAdapter();
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        // canPullDown is read only here, so changing its answer later has no effect until the view
        // is created again.
        mPullToRefreshLayout.setOpenPullDown(canPullDown());

        initGroupView();
        return view;
    }

    private void initGroupView() {

        if (closeGroupView()){
            return;
        }

        StickyRecyclerHeadersDecoration mStickyRecyclerHeadersDecoration =
                new StickyRecyclerHeadersDecoration(mRecyclerViewAdapter);
        mRecyclerView.addItemDecoration(mStickyRecyclerHeadersDecoration);
        // OnCreateHeaderClickListener is called twice, once to test for null and once to register,
        // so an override should return the same listener both times.
        if (OnCreateHeaderClickListener() != null) {
            StickyRecyclerHeadersTouchListener touchListener =
                    new StickyRecyclerHeadersTouchListener(mRecyclerView.mRecyclerView, mStickyRecyclerHeadersDecoration);
            touchListener.setOnHeaderClickListener(OnCreateHeaderClickListener());
            mRecyclerView.addOnItemTouchListener(touchListener);
        }
    }

    /**
     * 是否关闭分组View（分组栈头）。
     * 仅在创建View时读取，运行时改变无效。
     * @return 默认true
     */
    public boolean closeGroupView() {
        return true;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The finish call follows straight after refreshData returns with code 0, so work an
        // override starts asynchronously does not hold the refresh indicator open.
        refreshData();
        mPullToRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // As with refresh, loadmoreFinish(0) is reported as soon as loadData returns.
        loadData();
        mPullToRefreshLayout.loadmoreFinish(0);
    }

    public boolean canPullDown() {
        return true;
    }

    public abstract UltimateViewAdapter initAdapter();

    public void refreshData(){

    }

    public void loadData(){

    }

    public void showNoDataPrompt(){

    }

    public StickyRecyclerHeadersTouchListener.OnHeaderClickListener OnCreateHeaderClickListener(){
        return null;
    };
}
