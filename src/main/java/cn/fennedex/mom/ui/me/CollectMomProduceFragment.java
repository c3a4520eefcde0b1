/*
 * One page of the collection screen, listing collected `Theme` items fetched by
 * `HttpApi.getCollections` with type "1". `onRefresh` sets `loadMode` to 0 and `onLoadMore` sets
 * it to 1 before each request. `ThemeLoadCallback` passes the reply to `renderThemes`, which uses
 * the same `loadMode` to decide whether to replace or append rows, how to move `page`, and which
 * finish call to make on the refresh layout.
 */
package cn.fennedex.mom.ui.me;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;

import cn.mars.framework.base.BaseFragment;
import cn.fennedex.mom.R;
import cn.fennedex.mom.model.ListRespose;
import cn.fennedex.mom.model.Theme;
import cn.fennedex.mom.net.HttpApi;
import cn.fennedex.mom.ui.base.AppBaseActivity;
import cn.fennedex.mom.ui.pub.SearchMomProduceAdapter;
import cn.fennedex.mom.view.RichRecyclerView;
import cn.fennedex.mom.view.pulltorefreshandloadview.PullToRefreshLayout;

import java.util.ArrayList;

public class CollectMomProduceFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {

    /**
     * Set in `process` by casting the host activity; it is used for requests and to dismiss the
     * loading dialog.
     */
    AppBaseActivity activity;
    PullToRefreshLayout refreshLayout;
    private RichRecyclerView recyclerView;
    private SearchMomProduceAdapter adapter;
    private ArrayList<Theme> themes;
    /**
     * Starts at 1, so a load-more before any successful refresh asks for page 1.
     */
    private int page = 1;
    /**
     * A reply is read by the mode of the most recent request: 0 means refresh, 1 means load more.
     */
    int loadMode = 0;

    @Override
    protected int initPageLayoutID() {
        return R.layout.fragment_collect_mom_produce;
    }

    @Override
    protected void initPageView(ViewGroup viewGroup) {
        refreshLayout = (PullToRefreshLayout) viewGroup.findViewById(R.id.collect_refresh_load_view);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RichRecyclerView) viewGroup.findViewById(R.id.rich_recycler_view);
        layoutManager = new LinearLayoutManager(hostActivity);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void process(Bundle bundle) {
        activity = (AppBaseActivity) getActivity();
        themes = new ArrayList<>();
        adapter = new SearchMomProduceAdapter(themes, activity);
        recyclerView.setAdapter(adapter);
        // The first load runs with `loadMode` 0, so it is handled as a refresh.
        loadThemes();

    }

    @Override
    protected void initPageViewListener() {

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Asks for page 1; a failed refresh keeps the rows and the page to load more from.
        loadMode = 0;
        loadThemes();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadMode = 1;
        loadThemes();
    }

    @Override
    public void onPull() {

    }

    private LinearLayoutManager layoutManager;

    void renderThemes(ListRespose<Theme> themeListResult) {
        // A null result or an empty load-more leaves page unchanged, so a retry asks for the same
        // page.
        if (themeListResult != null && themeListResult.getList().size() >= 1) {

            ArrayList<Theme> list = themeListResult.getList();

            switch (loadMode) {
                case 0:
                    // page only moves after data arrives, so it always names the next page to
                    // fetch.
                    page = 2;
                    adapter.clear();
                    refreshLayout.refreshFinish(0);
                    break;
                case 1:
                    // For example, after a refresh `page` is 2; a load-more asks for page 2 and
                    // moves `page` to 3 only if that page has rows.
                    page++;
                    refreshLayout.loadmoreFinish(0);
                    break;
                default:
                    break;
            }
            int size = list.size();
            for (int i = 0; i < size; i++) {
                // Each theme is inserted at the current item count, so new rows go at the end in
                // server order.
                adapter.insert(list.get(i), adapter.getAdapterItemCount());
            }
            activity.dismissLoadingDialog();
        } else {
            activity.dismissLoadingDialog();
            switch (loadMode) {
                case 0:
                    // An empty first page means nothing is collected any more.
                    if (themeListResult != null) {
                        adapter.clear();
                        page = 1;
                    }
                    refreshLayout.refreshFinish(1);
                    break;
                case 1:
                    // An empty or failed load-more changes neither the rows nor `page`.
                    refreshLayout.loadmoreFinish(2);
                    break;
                default:
                    break;
            }
        }
    }

    private void loadThemes() {
        // A refresh always asks for page 1, whatever `page` holds; a load-more asks for `page`.
        HttpApi.getCollections(activity, loadMode == 0 ? 1 : page, "1", new ThemeLoadCallback(this));
    }

}
