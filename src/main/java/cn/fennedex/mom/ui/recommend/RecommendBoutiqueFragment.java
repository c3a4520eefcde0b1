/*
 * Shows a fixed list of eight strings in a pull-to-refresh RecyclerView with sticky headers. When
 * the user pulls while the first row is fully visible, it broadcasts ACTION_PULL. initPageView
 * builds the layout manager, data and adapter first and then calls initGroupView, which needs
 * mAdapter to create the header decoration. A scroll listener keeps isFirstCompletelyVisibleItem
 * current, and onPull reads it to decide whether to send the broadcast. The refresh and load-more
 * callbacks do nothing.
 */
package cn.fennedex.mom.ui.recommend;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.mars.framework.base.BaseFragment;
import cn.mars.framework.utils.L;
import cn.fennedex.mom.R;
import cn.fennedex.mom.view.pulltorefreshandloadview.PullToRefreshLayout;
import cn.fennedex.mom.view.pulltorefreshandloadview.PullableRecyclerView;

import com.marshalchen.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.marshalchen.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;

import java.util.ArrayList;
import java.util.List;

public class RecommendBoutiqueFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {

    /**
     * Action string of the broadcast sent from onPull; receivers have to register for this same
     * value.
     */
    public static String ACTION_PULL = "mom.pull.action";

    private PullToRefreshLayout mPullToRefreshLayout;
    private PullableRecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private RecommendBoutiqueAdapter mAdapter;
    private List<String> mData;

    /**
     * Written by the scroll listener and read by onPull; true only while adapter position 0 is
     * completely on screen.
     */
    private boolean isFirstCompletelyVisibleItem = false;

    @Override
    protected int initPageLayoutID() {
        return R.layout.recommend_boutique_fragment;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void initPageView(ViewGroup rootView) {
        mPullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.boutique_refresh_load_view);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mRecyclerView = (PullableRecyclerView) rootView.findViewById(R.id.boutique_refresh_load_recycler_view);
        mRecyclerView.setCanPullDown(false);
        mLinearLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mData = new ArrayList<String>();
        mData.add("1");
        mData.add("2");
        mData.add("3");
        mData.add("4");
        mData.add("5");
        mData.add("6");
        mData.add("7");
        mData.add("8");
        // The adapter keeps mData itself, so its insert, remove and clear helpers change this same
        // list.
        mAdapter = new RecommendBoutiqueAdapter(mData, context);
        mRecyclerView.setAdapter(mAdapter);

        // Must come after mAdapter is created, because the header decoration takes the adapter as
        // its source of header ids and views.
        initGroupView();

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
                LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int firstCompletelyVisibleItemPosition = manager.findFirstCompletelyVisibleItemPosition();
                // Position 0 fully visible means the list sits at its top, so 0 gives true. A
                // result of 1, or -1 when no row is fully visible, gives false.
                if (mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    isFirstCompletelyVisibleItem = true;
                } else {
                    isFirstCompletelyVisibleItem = false;
                }
            }
        });
    }

    private void initGroupView() {
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(headersDecor);
        StickyRecyclerHeadersTouchListener touchListener =
                new StickyRecyclerHeadersTouchListener(mRecyclerView.mRecyclerView, headersDecor);
        touchListener.setOnHeaderClickListener(
                new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
                    @Override
                    public void onHeaderClick(View header, int position, long headerId) {
                    }
                });
        mRecyclerView.addOnItemTouchListener(touchListener);
    }

    @Override
    protected void initPageViewListener() {


    }

    @Override
    protected void process(Bundle savedInstanceState) {

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onPull() {
        // A pull that starts below the top of the list sends nothing; only a pull with row 0 fully
        // visible broadcasts.
        if (isFirstCompletelyVisibleItem){
            context.sendBroadcast(new Intent(ACTION_PULL));
            L.e("========================onPull================================");
        }
    }
}
