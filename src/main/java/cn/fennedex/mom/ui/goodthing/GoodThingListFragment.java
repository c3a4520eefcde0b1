/*
 * Loads one category's list of Theme items, page by page, into a recycler adapter. initAdapter
 * reads the category from the fragment arguments and sends the first request. refreshData resets
 * to page 1, and loadData requests the current page. Every request goes through HttpApi.fetchList
 * with a GoodtingListCallBack, and loadType decides whether results replace or extend the list and
 * whether the loading dialog appears.
 */
package cn.fennedex.mom.ui.goodthing;

import android.text.TextUtils;

import cn.mars.framework.net.callback.CallBack;
import cn.mars.framework.utils.T;
import cn.fennedex.mom.model.ListRespose;
import cn.fennedex.mom.model.Theme;
import cn.fennedex.mom.net.HttpApi;
import cn.fennedex.mom.ui.base.AppBaseActivity;
import cn.fennedex.mom.ui.pub.SearchMomProduceAdapter;
import cn.fennedex.mom.view.RichRecyclerFragment;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class GoodThingListFragment extends RichRecyclerFragment {

	public static final String EXTRA_TYPE_STATUS = "EXTRA_TYPE_STATUS";
	private SearchMomProduceAdapter mAdapter;
	private List<Theme> mData;
	private AppBaseActivity mContext;
	/**
	 * This is the next page to request. It advances only after a response that contains items.
	 */
	private int page = 1;
	private String typeStatus;
	/**
	 * It starts in refresh mode, so the first load shows the dialog and clears the list.
	 */
	private int loadType = LOAD_TYPE_REFRESH;
	private static final int LOAD_TYPE_REFRESH = 0;
	private static final int LOAD_TYPE_MORE = 1;

	@Override
	public UltimateViewAdapter initAdapter() {
		mData = new ArrayList<Theme>();
		mAdapter = new SearchMomProduceAdapter(mData, getContext());
		typeStatus = getArguments().getString(EXTRA_TYPE_STATUS);
		page = 1;
		// The host activity must be an AppBaseActivity, because the callback uses it for the
		// loading dialog and for toasts.
		mContext = (AppBaseActivity) getActivity();
		getDataFormServer();
		return mAdapter;
	}

	@Override
	public void refreshData() {
		loadType = LOAD_TYPE_REFRESH;
		page = 1;
		getDataFormServer();
	}

	@Override
	public void loadData() {
		loadType = LOAD_TYPE_MORE;
		getDataFormServer();
	}

	@Override
	public boolean canPullDown() {
		return true;
	}

	@Override
	public void onPull() {
	}

	private void getDataFormServer() {
		HttpApi.fetchList(getContext(), page, typeStatus, new GoodtingListCallBack());
	}

	private class GoodtingListCallBack extends CallBack<ListRespose<Theme>> {

		@Override
		public void onError(Call call, Exception e, String message) {
			if (loadType == LOAD_TYPE_REFRESH) {			
			}
			
			if(!TextUtils.isEmpty(message)){
				T.shortT(mContext,message);
				}
			
			mContext.dismissLoadingDialog();

		}

		@Override
		public void onResponse(ListRespose<Theme> response) {
			mContext.dismissLoadingDialog();

			// The list is cleared before the empty check, so an empty first page leaves it blank
			// with the no-data prompt showing.
			if (loadType == LOAD_TYPE_REFRESH) {
				mAdapter.clear();
			}

			if (loadType == LOAD_TYPE_REFRESH && response.getList().size() == 0) {
				showNoDataPrompt();
				return;
			}

			if (response == null || response.getList().size() == 0) {
				return;
			}

			// After any load that returns items, later responses append until refreshData switches
			// back to refresh mode.
			loadType = LOAD_TYPE_MORE;

			// Each item is inserted at the current end of the list. With 20 items already shown
			// and 10 arriving, the new items take positions 20 to 29.
			for (int i = 0, len = response.getList().size(); i < len; i++) {
				mAdapter.insert(response.getList().get(i), mAdapter.getAdapterItemCount());
			}

			// An empty page does not advance the counter, so the next loadData requests the same
			// page again.
			page++;
		}

		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
			// Only refresh loads show the dialog. Load-more requests run without it.
			if (loadType == LOAD_TYPE_REFRESH) {//第一页，加载
				mContext.showLoadingDialog();
			}
		}
	}
}
