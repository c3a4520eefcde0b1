/*
 * A base screen that shows one paged list inside a pull-to-refresh layout under a top bar.
 * `initPageView` finds the three views. `process` then calls `initArgs`, then `setupTopBar`, then
 * builds a `RefreshHelper` over the subclass adapter, list and layout, and starts the first
 * refresh. Subclasses supply the title, the adapter and the page fetch through the three abstract
 * methods.
 */
package cn.fennedex.mom.ui.base;

import android.os.Bundle;

import cn.mars.framework.base.BaseAdapter;
import cn.fennedex.mom.view.pulltorefreshandloadview.PullListView;
import cn.fennedex.mom.view.pulltorefreshandloadview.PullToRefreshLayout;
import cn.fennedex.mom.R;
import cn.fennedex.mom.util.RefreshHelper;
import cn.fennedex.mom.view.TopBar;

public abstract class AppBaseRefreshActivity extends AppBaseActivity {

    /**
     * Public so subclasses can use them, as the list screens here do with `listView` and
     * `refreshHelper` in their item click handlers.
     */
    public PullListView listView;
    public TopBar topBar;
    public PullToRefreshLayout refreshLayout;
    public RefreshHelper refreshHelper;

    // Hook for subclasses; runs before the top bar and the list are set up.
    public void initArgs(){

    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_base_refresh;
    }

    @Override
    protected void initPageView() {
        listView = (PullListView) findViewById(R.id.pull_list_view);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        topBar = (TopBar) findViewById(R.id.top_bar);
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // `initArgs` runs first, so fields it sets (such as a list type read from the intent) are
        // ready when `setupTopBar` picks a title and when pages load.
        initArgs();
        setupTopBar(topBar);
        // `createAdapter` is called once per `process` call, and its adapter belongs to the helper
        // from then on.
        refreshHelper = new RefreshHelper(activity, createAdapter(), listView, refreshLayout);
        refreshHelper.setLoadListener(new RefreshLoadListener(this));
        refreshLayout.setOnRefreshListener(refreshHelper);
        // Starts the first load right away, without waiting for a pull gesture.
        refreshHelper.refresh();
    }

    public abstract void loadPage(int page);

    public abstract void setupTopBar(TopBar topBar);

    public abstract BaseAdapter createAdapter();
}
