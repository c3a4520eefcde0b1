/*
 * Search screen: a sticky-header list of stored history and server hot words comes first, then,
 * once a keyword is chosen, a tabbed pager with two result fragments that each receive the
 * keyword. process opens SearchHistoryManager and requests the hot words; fillData puts stored
 * keys ahead of them and appends them all to the adapter. A search starts either with Enter in the
 * box, checked in onKeyDown, or with a tap on a row, which also records the keyword in history.
 * startSearch hides the list, shows the tabs and rebuilds the pager's fragments for each new key.
 */
package cn.fennedex.mom.ui.pub;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.mars.framework.net.callback.CallBack;
import cn.mars.framework.utils.DensityUtil;
import cn.mars.framework.utils.KeyBoardUtil;
import cn.mars.framework.utils.T;
import cn.fennedex.mom.R;
import cn.fennedex.mom.db.SearchHistoryManager;
import cn.fennedex.mom.model.SearchKeyLog;
import cn.fennedex.mom.net.HttpApi;
import cn.fennedex.mom.ui.base.AppBaseActivity;
import cn.fennedex.mom.utils.StatisticsUtil;
import cn.fennedex.mom.view.MomDialog;
import cn.fennedex.mom.view.PagerSlidingTabStrip;
import cn.fennedex.mom.view.RichRecyclerView;

import com.marshalchen.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.marshalchen.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class SearchActivity extends AppBaseActivity implements
		View.OnClickListener, SearchAdapter.OnItemClickListener {
	public static final String EXTRA_SEARCH_KEY = "search_key";

	private EditText mSearchKeyTv;
	private ImageView mSearchCancleIv;
	private RichRecyclerView mRecyclerView;
	private SearchAdapter mAdapter;

	private List<SearchKeyLog> mData;
	private List<Fragment> mFragmentList;
	private LinearLayoutManager mLinearLayoutManager;
	private SearchHistoryManager mManager;
	private String mKeyword;
	private PagerSlidingTabStrip mSlidingTab;
	private ViewPager mViewPager;
	private RelativeLayout mSearchRl;
	private KeyBoardUtil mUtil;
	@Override
	protected int initPageLayoutID() {
		return R.layout.pub_search_activity;
	}

	@Override
	protected void initPageView() {
		mRecyclerView = (RichRecyclerView) findViewById(R.id.search_recycler_view);
		mSearchKeyTv = (EditText) findViewById(R.id.search_key);
		mSearchCancleIv = (ImageView) findViewById(R.id.search_cancel);
		mSlidingTab = (PagerSlidingTabStrip) findViewById(R.id.search_tabs);
		mViewPager = (ViewPager) findViewById(R.id.search_view_pager);
		mSearchRl = (RelativeLayout) findViewById(R.id.search_layout);
		mLinearLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLinearLayoutManager);
		mData = new ArrayList<SearchKeyLog>();
		mAdapter = new SearchAdapter(mData, this);
		mRecyclerView.setAdapter(mAdapter);
		mSearchKeyTv.clearFocus();
		mUtil = new KeyBoardUtil(this);
		// Needs mAdapter, so it runs after the adapter is created above.
		initGroupView();
	}

	private void initGroupView() {
		final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(
				mAdapter);
		mRecyclerView.addItemDecoration(headersDecor);

		// The listener hooks the inner mRecyclerView of the RichRecyclerView to detect taps on the
		// drawn headers.
		StickyRecyclerHeadersTouchListener touchListener = new StickyRecyclerHeadersTouchListener(
				mRecyclerView.mRecyclerView, headersDecor);
		touchListener
				.setOnHeaderClickListener(new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {

					@Override
					public void onHeaderClick(View header, int position,
							long headerId) {
						// Only the header at position 0 acts: after fillData that is the first
						// row's group, which is stored history whenever any exists.
						if (position == 0) {
							MomDialog dialog = new MomDialog();
							dialog.setShowTitle(true);
							dialog.setTitle(getResources().getString(R.string.dialog_title));
							dialog.setContent("确定要清除搜索历史吗？");
							dialog.setListener(new MomDialog.QCDialogListener() {

								@Override
								public void onLeftBtnClick() {
								}

								@Override
								public void onRightBtnClick() {
									// Confirming clears every row in the adapter, hot words
									// included, and deletes all stored history.
									mAdapter.clear();
									mManager.deleteAllLog();
								}
							});
							dialog.show(getSupportFragmentManager(), SearchActivity.class.getSimpleName());
						}
					}
				});
		mRecyclerView.addOnItemTouchListener(touchListener);
	}

	@Override
	protected void initPageViewListener() {
		mSearchCancleIv.setOnClickListener(this);
		mAdapter.setListener(this);
		// The focused box takes Enter (and the keyboard's search key) before the activity's onKeyDown.
		mSearchKeyTv.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half is handled, so one press searches once; a blank box
				// returns false and lets the key through.
				return keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN
						&& onKeyDown(keyCode, event);
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// The manager must exist before the hot-word reply, since fillData reads stored keys from
		// it.
		mManager = new SearchHistoryManager(context);
		getHotKeyFromServer();
	}

	private void getHotKeyFromServer() {
		HttpApi.fetchHotSearchWords(context,
				new CallBack<ArrayList<SearchKeyLog>>() {

					@Override
					public void onError(Call call, Exception e, String message) {
						T.shortT(context, message);
						dismissLoadingDialog();
					}

					@Override
					public void onResponse(ArrayList<SearchKeyLog> response) {
						mData = response;
						fillData(response);
					}

					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
						showLoadingDialog();
					}

				});
	}

	private void fillData(ArrayList<SearchKeyLog> response) {
		ArrayList<SearchKeyLog> lists = mManager.getKeys();
		// Stored keys go in front: with 2 saved keys and 5 hot words, rows 0-1 are history and
		// rows 2-6 are hot words.
		response.addAll(0, lists);
		int len = response.size();
		for (int i = 0; i < len; i++) {
			// Appends at the current end, keeping that order.
			mAdapter.insert(response.get(i), mAdapter.getAdapterItemCount());
		}
		dismissLoadingDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_cancel:
			finish();
			break;
		}
	}

	@Override
	public void onClick(SearchKeyLog log) {
		// Saves the tapped keyword to history before searching, and shows it in the box.
		mManager.insert(log);
		mSearchKeyTv.setText(log.getKeyword());
		startSearch(log.getKeyword());
	}

	@Override
	public void onDelete() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Handles Enter both from the box's key listener and from the activity itself; other keys,
		// such as Back, keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			mKeyword = mSearchKeyTv.getText().toString();
			// Whitespace-only text counts as empty: a toast asks for a keyword and false is
			// returned.
			if (TextUtils.isEmpty(mKeyword.trim())) {
				T.shortT(context, "请输入关键词");
			} else {
				flag = true;
				startSearch(mKeyword);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void startSearch(String key) {
		mRecyclerView.setVisibility(View.GONE);
		mSlidingTab.setVisibility(View.VISIBLE);
		mViewPager.setVisibility(View.VISIBLE);
		if (mFragmentList != null) {
			// The pager adapter finds pages by tag: the last search's pages go, or they would show again.
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			for (Fragment fragment : mFragmentList) {
				transaction.remove(fragment);
			}
			transaction.commit();
			// Running the removal now keeps the old tags from being found by the new adapter
			// below.
			getSupportFragmentManager().executePendingTransactions();
		}
		mFragmentList = new ArrayList<Fragment>();
		Bundle bundle = new Bundle();
		// Both fragments get this same Bundle; MomProduceFragment reads the key back as
		// EXTRA_SEARCH_KEY in its process.
		bundle.putString(EXTRA_SEARCH_KEY, key);
		UserPublishFragment mPubFrag = new UserPublishFragment();
		mPubFrag.setArguments(bundle);
		MomProduceFragment mMomFrag = new MomProduceFragment();
		mMomFrag.setArguments(bundle);
		mFragmentList.add(mPubFrag);
		mFragmentList.add(mMomFrag);
		// Titles pair with mFragmentList by index: the publishing fragment first,
		// MomProduceFragment second.
		String[] titles = {"用户发布","妈妈出品"};
		SearchFragmentAdapter fragmentAdapter = new SearchFragmentAdapter(getSupportFragmentManager(),mFragmentList,titles);;
		mViewPager.setAdapter(fragmentAdapter);
		// 值越大，间距越大
		int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, getResources().getDisplayMetrics());
		// 4 dp converts to pixels by screen density, e.g. 8 px on a 2.0-density screen.
		mViewPager.setPageMargin(pageMargin);
		mSlidingTab.setTextSize(DensityUtil.sp2px(context, 14));
		mSlidingTab.setViewPager(mViewPager);
		mSlidingTab.setTextColor(R.color.text_gray);
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtil.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtil.onResume(this);
	}
}
