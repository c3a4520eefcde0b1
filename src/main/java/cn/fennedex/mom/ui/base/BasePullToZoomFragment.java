/*
 * A fragment base for a pull-to-zoom scroll view built from three layouts that the subclass names:
 * a header, a zoom view and a content view. `initPageView` finds the scroll view and the refresh
 * layout, registers this fragment as refresh listener, inflates and attaches the three layouts,
 * then calls `bindContent`. `initPageViewListener` attaches the zoom, scroll and click listeners
 * and only then calls `loadData`. `onRefresh`, `onScroll` and `onHeaderClick` are empty defaults
 * for subclasses to override.
 */
package cn.fennedex.mom.ui.base;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.mars.framework.base.BaseFragment;
import cn.fennedex.mom.view.pulltorefreshandloadview.PullToRefreshLayout;
import cn.fennedex.mom.view.pulltozoomview.PullToZoomAndLoadMoreScrollViewEx;
import cn.fennedex.mom.R;

public abstract class BasePullToZoomFragment extends BaseFragment implements PullToZoomAndLoadMoreScrollViewEx.OnScrollListener, PullToRefreshLayout.OnRefreshListener {

    private PullToZoomAndLoadMoreScrollViewEx scrollView;
    private PullToRefreshLayout refreshLayout;
    /**
     * Package-private, unlike the other views, so classes in this package can reach the inflated
     * header.
     */
    View headerView;
    private View zoomView;
    private View contentView;

    @Override
    protected int initPageLayoutID() {
        return R.layout.fragment_buy;
    }

    @Override
    protected void initPageView(ViewGroup viewGroup) {
        scrollView = (PullToZoomAndLoadMoreScrollViewEx) viewGroup.findViewById(R.id.pull_to_load_zoom_scroll_view);
        refreshLayout = (PullToRefreshLayout) viewGroup.findViewById(R.id.buy_refresh_load_view);
        refreshLayout.setOnRefreshListener(this);
        initZoomViews();
        // The content layout is already inflated and attached here, but `bindContent` receives the
        // fragment root, not `contentView`.
        bindContent(viewGroup);
    }

    public abstract void bindContent(ViewGroup viewGroup);


    @Override
    protected void initPageViewListener() {
        scrollView.setOnPullZoomListener(new ZoomPullListener(this));
        scrollView.setOnScrollListener(this);
        zoomView.setOnClickListener(new ZoomViewClickListener(this));
        // Called last, after every listener is in place, so views react to data as soon as it
        // arrives.
        loadData();
    }

    public PullToRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public void onHeaderClick(View headerView) {

    }

    public abstract int getHeaderLayoutId();

    public abstract int getZoomLayoutId();

    public abstract int getContentLayoutId();

    public abstract void initContentViews();

    public abstract void loadData();

    private void initZoomViews() {
        // Inflated with no parent and without attaching, so the scroll view places each view
        // itself; the header gets explicit size params below.
        headerView = LayoutInflater.from(hostActivity).inflate(getHeaderLayoutId(), null, false);
        zoomView = LayoutInflater.from(hostActivity).inflate(getZoomLayoutId(), null, false);
        contentView = LayoutInflater.from(hostActivity).inflate(getContentLayoutId(), null, false);
        scrollView.setHeaderView(headerView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);
        // Parallax is turned off, so the zoom view does not move at a different speed from the
        // content.
        scrollView.setParallax(false);

        // Header height is five eighths of the screen width.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        hostActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int mScreenWidth = displayMetrics.widthPixels;
        // Float division, then truncation: a 1080 px wide screen gives 1080 / 8.0 * 5 = 675 px; a
        // width of 1079 gives 674.375, stored as 674.
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(mScreenWidth, (int) (mScreenWidth / 8.0F * 5));
        scrollView.setHeaderLayoutParams(headerParams);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onScroll(int scrollY) {

    }
}
