/*
 * Fetches posts that match a search key from the server, page by page, and shows them in a
 * pull-to-refresh list through SearchUserPubAdapter. process reads the key from the fragment
 * arguments, builds the adapter around the fragment's own row list and starts the first request as
 * a refresh. Pulling down or pulling up sets loadType and calls the same request method. The
 * response handler reads loadType again to decide whether to clear the rows and how to advance
 * page. Topics from each response are grouped in pairs, so each list row shows two results.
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
import cn.fennedex.mom.model.RecommendTopic;
import cn.fennedex.mom.model.User;
import cn.fennedex.mom.net.HttpApi;
import cn.fennedex.mom.ui.base.AppBaseActivity;
import cn.fennedex.mom.view.RichRecyclerView;
import cn.fennedex.mom.view.pulltorefreshandloadview.PullToRefreshLayout;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;

public class UserPublishFragment extends BaseFragment implements
		PullToRefreshLayout.OnRefreshListener {

	/**
	 * Decides what a finished request does: a refresh replaces the rows and a load-more appends to
	 * them.
	 */
	private static final int LOAD_TYPE_REFRESH = 0;
	private static final int LOAD_TYPE_MORE = 1;

	private AppBaseActivity mContext;

	private PullToRefreshLayout mPullToRefreshLayout;

	private RichRecyclerView mRecyclerView;

	private LinearLayoutManager mLinearLayoutManager;

	private SearchUserPubAdapter mAdapter;

	/**
	 * Pages start at 1, and a page only advances after a non-empty response. A refresh asks for
	 * page 1 and sets this to 2 only once that page arrives.
	 */
	private int page = 1;
	/**
	 * Read when a request finishes, not when it starts, so its value at that moment decides how
	 * the result is applied.
	 */
	private int loadType = LOAD_TYPE_REFRESH;

	private String mKey;

	/**
	 * The adapter is built around this same list, so rows added through the adapter land here.
	 */
	private ArrayList<ArrayList<RecommendTopic>> mData;

	@Override
	protected int initPageLayoutID() {
		return R.layout.pub_search_user_fragment;
	}

	@Override
	protected void initPageView(ViewGroup rootView) {
		mPullToRefreshLayout = (PullToRefreshLayout) rootView
				.findViewById(R.id.report_refresh_load_view);
		mPullToRefreshLayout.setOnRefreshListener(this);
		mRecyclerView = (RichRecyclerView) rootView
				.findViewById(R.id.report_refresh_load_recycler_view);
		mLinearLayoutManager = new LinearLayoutManager(context);
		mRecyclerView.setLayoutManager(mLinearLayoutManager);
	}

	@Override
	protected void initPageViewListener() {

	}

	@Override
	protected void process(Bundle savedInstanceState) {
		mContext = (AppBaseActivity) getActivity();
		// Needs arguments that carry the search key. getArguments returns null when none were set,
		// which would throw here.
		mKey = getArguments().getString(SearchActivity.EXTRA_SEARCH_KEY);
		mData = new ArrayList<ArrayList<RecommendTopic>>();
		mAdapter = new SearchUserPubAdapter(mData, mContext, new User());
		mRecyclerView.setAdapter(mAdapter);
		getDataFromServer();
	}

	private void getDataFromServer() {
		// A refresh always asks for page 1; a load-more asks for the current page.
		HttpApi.searchPosts(mContext, loadType == LOAD_TYPE_REFRESH ? 1 : page, mKey, new CallBack<ListRespose<RecommendTopic>>() {

			@Override
			public void onError(Call call, Exception e, String msg) {
				T.shortT(mContext, msg);
				switch (loadType) {
				case LOAD_TYPE_REFRESH:
					mPullToRefreshLayout.refreshFinish(1);
					break;
				case LOAD_TYPE_MORE:
					mPullToRefreshLayout
							.loadmoreFinish(2);
					break;
				default:
					break;
				}
				mContext.dismissLoadingDialog();
			}

			@Override
			public void onResponse(ListRespose<RecommendTopic> response) {
				oprateData(response);
			}

			@Override
			public void onBefore(Request request) {
				mContext.showLoadingDialog();
			}
		});
	}

	private void oprateData(ListRespose<RecommendTopic> response) {
		// An absent or empty result changes no rows and leaves page as it was.
		if (response == null || response.getList().size() < 1) {
			mContext.dismissLoadingDialog();
			switch (loadType) {
			case LOAD_TYPE_REFRESH:
				mPullToRefreshLayout.refreshFinish(1);
				break;
			case LOAD_TYPE_MORE:
				mPullToRefreshLayout.loadmoreFinish(2);
				break;
			default:
				break;
			}
			return;
		}
		ArrayList<RecommendTopic> data = response.getList();
		switch (loadType) {
		case LOAD_TYPE_REFRESH:
			// Page 1 has just arrived, so the next load-more asks for page 2. The old rows are
			// cleared before the new ones are appended.
			page = 2;
			mAdapter.clear();
			mPullToRefreshLayout.refreshFinish(0);
			break;
		case LOAD_TYPE_MORE:
			page++;
			mPullToRefreshLayout.loadmoreFinish(0);
			break;
		default:
			break;
		}
		// Group topics into pairs, one pair per row
		ArrayList<ArrayList<RecommendTopic>> resultList = new ArrayList<ArrayList<RecommendTopic>>();
		ArrayList<RecommendTopic> list = null;
		// With five topics a to e, [a,b] is added at i=1 and [c,d] at i=3. [e] is started at i=4
		// but only added by the odd-size check below, which gives three rows.
		for (int i = 0; i < data.size(); i++) {
			if (i % 2 == 0) {
				list = new ArrayList<RecommendTopic>();
			}
			list.add(data.get(i));
			if (i % 2 == 1) {
				resultList.add(list);
			}
		}
		if (data.size() % 2 == 1) {
			resultList.add(list);
		}
		int len = resultList.size();
		for (int i = 0; i < len; i++) {
			// Inserting at the current count appends each row at the end, which keeps the server's
			// order.
			mAdapter.insert(resultList.get(i), mAdapter.getAdapterItemCount());
		}
		mContext.dismissLoadingDialog();
	}

	@Override
	public void onPull() {

	}

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// Asks for page 1; a failed or empty refresh keeps the rows and the page to load more from.
		loadType = LOAD_TYPE_REFRESH;
		getDataFromServer();
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// Asks for the page after the last one received; page is advanced only when that page
		// comes back non-empty.
		loadType = LOAD_TYPE_MORE;
		getDataFromServer();
	}
}
