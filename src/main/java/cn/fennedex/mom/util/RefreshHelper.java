package cn.fennedex.mom.util;

import android.app.Activity;

import cn.mars.framework.base.BaseAdapter;
import cn.fennedex.mom.view.pulltorefreshandloadview.PullListView;
import cn.fennedex.mom.view.pulltorefreshandloadview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging for a pull list: a pull down asks the load listener for page 1 and replaces the rows, a
 * pull up asks for the page after the last one shown and appends its rows. The screen hands each
 * answer back through onDataLoaded.
 */
public class RefreshHelper implements PullToRefreshLayout.OnRefreshListener {

    public interface OnLoadListener {
        void onLoad(int page);
    }

    private BaseAdapter adapter;
    private PullToRefreshLayout refreshLayout;
    private OnLoadListener loadListener;
    private List data = new ArrayList();
    private int page = 1;
    /**
     * Set by the request that was made, so onDataLoaded files each answer as a refresh or a pull
     * up. Only one request at a time keeps this right.
     */
    private boolean isLoadMore = false;

    public RefreshHelper(Activity activity, BaseAdapter adapter, PullListView listView, PullToRefreshLayout refreshLayout) {
        this.adapter = adapter;
        this.refreshLayout = refreshLayout;
        listView.setAdapter(adapter);
    }

    public void setLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void refresh() {
        isLoadMore = false;
        // A refresh always asks for page 1, whatever page was reached.
        loadListener.onLoad(1);
    }

    /**
     * The rows shown, in list order.
     */
    public List getData() {
        return data;
    }

    /**
     * success false means the request failed: the rows shown stay as they are.
     */
    public void onDataLoaded(ArrayList<?> items, boolean success) {
        if (!isLoadMore) {
            if (success) {
                // page returns to 1 only on success. A failed refresh keeps the old rows and page.
                page = 1;
                data.clear();
                // data and the adapter are kept in step: both are cleared and both are filled.
                adapter.clear();
                addItems(items);
                refreshLayout.refreshFinish(0);
            } else {
                refreshLayout.refreshFinish(1);
            }
        } else if (success && items != null && items.size() > 0) {
            // page advances only when a pull up brings rows, so an empty or failed page is asked
            // for again on the next pull.
            page++;
            addItems(items);
            refreshLayout.loadmoreFinish(0);
        } else {
            // 2 = nothing more to load, 1 = the request failed.
            refreshLayout.loadmoreFinish(success ? 2 : 1);
        }
    }

    private void addItems(ArrayList<?> items) {
        if (items != null) {
            data.addAll(items);
            adapter.addAll(items);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        refresh();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        isLoadMore = true;
        // This asks for page + 1 without advancing page; onDataLoaded advances it once rows
        // arrive.
        loadListener.onLoad(page + 1);
    }

    @Override
    public void onPull() {

    }
}
