/*
 * Fetches the search key's themes from the server page by page and shows them in a recycler list
 * under a pull-to-refresh layout. process reads the key from the fragment arguments, builds the
 * adapter over mData and runs the first load as a refresh. After that, the layout's pull and
 * load-more callbacks set loadType and call getDataFromServer. The CallBack shows the loading
 * dialog before the request and on success hands the response to oprateData, which reads loadType
 * again to decide whether to replace or append rows and which finish call ends the gesture.
 */
package cn.fennedex.mom.ui.pub;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;

import cn.mars.framework.base.BaseFragment;
import cn.mars.framework.net.callback.CallBack;
import cn.mars.framework.utils.T;
import cn.fennedex.mom.R;
import cn.fennedex.mom.model.ListRespose;
import cn.fennedex.mom.model.Theme;
import cn.fennedex.mom.net.HttpApi;
import cn.fennedex.mom.ui.base.AppBaseActivity;
import cn.fennedex.mom.view.RichRecyclerView;
import cn.fennedex.mom.view.pulltorefreshandloadview.PullToRefreshLayout;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;

public class MomProduceFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {
	private AppBaseActivity mContext;
	/**
	 * Next page for load-more. Starts at 1; a refresh asks for page 1 and sets it to 2 only once
	 * that page arrives, and a load-more advances it only after a non-empty response.
	 */
	private int page = 1;
	/**
	 * Set by onRefresh or onLoadMore just before the request, and read again in the callbacks to
	 * pick the page, the list handling and the finish call.
	 */
	private int loadType = LOAD_TYPE_REFRESH;
	private static final int LOAD_TYPE_REFRESH = 0;
	private static final int LOAD_TYPE_MORE = 1;
	private RichRecyclerView mRecyclerView;
	private LinearLayoutManager mLinearLayoutManager;
	private ArrayList<Theme> mData;
	private SearchMomProduceAdapter mAdapter;
	private PullToRefreshLayout mPullToRefreshLayout;
	private String mKey;
	@Override
	protected int initPageLayoutID() {
		return R.layout.pub_search_produce_fragment;
	}

	@Override
	protected void initPageView(ViewGroup rootView) {
		mPullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.report_refresh_load_view);
		mPullToRefreshLayout.setOnRefreshListener(this);
		mRecyclerView = (RichRecyclerView) rootView.findViewById(R.id.report_refresh_load_recycler_view);
		mLinearLayoutManager = new LinearLayoutManager(context);
		mRecyclerView.setLayoutManager(mLinearLayoutManager);
	}

	@Override
	protected void initPageViewListener() {

	}

	@Override
	protected void process(Bundle savedInstanceState) {
		mContext = (AppBaseActivity) getActivity();
		mKey = getArguments().getString(SearchActivity.EXTRA_SEARCH_KEY);
		mData = new ArrayList<Theme>();
		mAdapter = new SearchMomProduceAdapter(mData,mContext);
		mRecyclerView.setAdapter(mAdapter);
		getDataFromServer();
	}

	private void getDataFromServer() {
		// A refresh always asks for page 1; load-more asks for page, e.g. 2 after the first page
		// has arrived, then 3 after the second.
		HttpApi.searchTheme(mContext, loadType == LOAD_TYPE_REFRESH ? 1 : page, mKey, new CallBack<ListRespose<Theme>>() {

			@Override
			public void onError(Call call, Exception e, String message) {
				T.shortT(mContext, message);
				switch (loadType) {
				case LOAD_TYPE_REFRESH:
					mPullToRefreshLayout.refreshFinish(1);
					break;
				case LOAD_TYPE_MORE:
					mPullToRefreshLayout.loadmoreFinish(2);
					break;
				}
				mContext.dismissLoadingDialog();
			}

			@Override
			public void onResponse(ListRespose<Theme> response) {
				oprateData(response);
			}

			@Override
			public void onBefore(Request request) {
				mContext.showLoadingDialog();
			}

		});
	}

	private void oprateData(ListRespose<Theme> response) {
		// A null or empty response goes to the else branch, which makes the same finish calls as
		// onError, so an empty last page ends load-more without moving page.
		if (response != null && response.getList().size() >= 1) {
			ArrayList<Theme> themes = response.getList();
			switch (loadType) {
			case LOAD_TYPE_REFRESH:
				page = 2;
				// Clearing comes before the inserts below, so a refresh replaces the list instead
				// of appending to it.
				mAdapter.clear();
				mPullToRefreshLayout.refreshFinish(0);
				break;
			case LOAD_TYPE_MORE:
				page += 1;
				mPullToRefreshLayout.loadmoreFinish(0);
				break;
			}
			int len = themes.size();
			for (int i = 0; i < len; i++) {
				// Each row goes at the current end, keeping server order after any rows already
				// shown.
				mAdapter.insert(themes.get(i), mAdapter.getAdapterItemCount());
			}
			mContext.dismissLoadingDialog();
		}else {
			mContext.dismissLoadingDialog();
			switch (loadType) {
			case LOAD_TYPE_REFRESH:
				mPullToRefreshLayout.refreshFinish(1);
				break;
			case LOAD_TYPE_MORE:
				mPullToRefreshLayout.loadmoreFinish(2);
				break;
			}
		}
	}

	@Override
	public void onPull() {
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Asks for page 1. Page and adapter change in oprateData only on success, so a failed or
		// empty refresh keeps the list and the page that load-more goes on from.
		loadType = LOAD_TYPE_REFRESH;
		getDataFromServer();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		loadType = LOAD_TYPE_MORE;
		getDataFromServer();
	}

}
