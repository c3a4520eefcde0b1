/*
 * Builds the good-things screen: a search box that opens SearchActivity, and a swipeable pager of
 * nine GoodThingListFragment pages, one per category. Each page receives its category string under
 * EXTRA_TYPE_STATUS. The pages are added to mFragmentList in a fixed order, and
 * SearchFragmentAdapter pairs them by position with the RecommendType titles. PagerSlidingTabStrip
 * then mirrors the pager as a row of tabs. onResume and onPause report the screen to
 * StatisticsUtil under one label.
 */
package cn.fennedex.mom.ui.goodthing;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mars.framework.base.BaseFragment;
import cn.mars.framework.utils.DensityUtil;
import cn.fennedex.mom.R;
import cn.fennedex.mom.model.RecommendType;
import cn.fennedex.mom.ui.pub.SearchActivity;
import cn.fennedex.mom.ui.pub.SearchFragmentAdapter;
import cn.fennedex.mom.utils.StatisticsUtil;
import cn.fennedex.mom.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class GoodThingFragment extends BaseFragment {

	private PagerSlidingTabStrip mSlidingTab;
	private ViewPager mViewPager;

	private Fragment mAllFrag;// 全部
	private Fragment mBabyFrag;// 宝宝
	private Fragment mEduFrag;//教育
	private Fragment mMomFrag;//妈妈
	private Fragment mFashionFrag;//时尚
	private Fragment mHouseFrag;//家居
	private Fragment mArtFrag;//艺术
	private Fragment mPalyFrag;//玩乐
	private Fragment mFoodFrag;//美食

	private List<Fragment> mFragmentList;
	private TextView mSearchTv;

	@Override
	protected int initPageLayoutID() {
		return R.layout.goodthing_fragment;
	}

	@Override
	protected void initPageView(ViewGroup v) {
		mSlidingTab = (PagerSlidingTabStrip) v.findViewById(R.id.good_tabs);
		mViewPager = (ViewPager) v.findViewById(R.id.good_view_pager);
		mSearchTv = (TextView) v.findViewById(R.id.search_box);
	}

	@Override
	protected void initPageViewListener() {
		mSearchTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(SearchActivity.class);
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// A new list and new page fragments are created each time process runs.
		mFragmentList = new ArrayList<Fragment>();
		
		Bundle bundle1 = new Bundle();
		mAllFrag = new GoodThingListFragment();
		// Each category string set below is passed unchanged by GoodThingListFragment to
		// HttpApi.fetchList as its type argument.
		bundle1.putString(GoodThingListFragment.EXTRA_TYPE_STATUS, "");
		mAllFrag.setArguments(bundle1);
		
		Bundle bundle2 = new Bundle();
		mBabyFrag = new GoodThingListFragment();
		bundle2.putString(GoodThingListFragment.EXTRA_TYPE_STATUS, "14");
		mBabyFrag.setArguments(bundle2);
		
		Bundle bundle3 = new Bundle();
		mEduFrag = new GoodThingListFragment();
		bundle3.putString(GoodThingListFragment.EXTRA_TYPE_STATUS, "13");
		mEduFrag.setArguments(bundle3);

		Bundle bundle4 = new Bundle();
		mMomFrag = new GoodThingListFragment();
		bundle4.putString(GoodThingListFragment.EXTRA_TYPE_STATUS, "12");
		mMomFrag.setArguments(bundle4);
		
		Bundle bundle5 = new Bundle();
		mFashionFrag= new GoodThingListFragment();
		bundle5.putString(GoodThingListFragment.EXTRA_TYPE_STATUS, "10");
		mFashionFrag.setArguments(bundle5);
		
		Bundle bundle6 = new Bundle();
		mHouseFrag = new GoodThingListFragment();
		bundle6.putString(GoodThingListFragment.EXTRA_TYPE_STATUS, "9");
		mHouseFrag.setArguments(bundle6);
		
		Bundle bundle7 = new Bundle();
		mArtFrag = new GoodThingListFragment();
		bundle7.putString(GoodThingListFragment.EXTRA_TYPE_STATUS, "8");
		mArtFrag.setArguments(bundle7);
		
		Bundle bundle8 = new Bundle();
		mPalyFrag = new GoodThingListFragment();
		bundle8.putString(GoodThingListFragment.EXTRA_TYPE_STATUS, "7");
		mPalyFrag.setArguments(bundle8);
		
		Bundle bundle9 = new Bundle();
		mFoodFrag = new GoodThingListFragment();
		bundle9.putString(GoodThingListFragment.EXTRA_TYPE_STATUS, "4");
		mFoodFrag.setArguments(bundle9);

		// This order must match the titles array passed to the adapter. The page at list index i
		// is shown under title i, so reordering one without the other mislabels pages.
		mFragmentList.add(mAllFrag);
		mFragmentList.add(mBabyFrag);
		mFragmentList.add(mEduFrag);
		mFragmentList.add(mMomFrag);
		mFragmentList.add(mFashionFrag);
		mFragmentList.add(mHouseFrag);
		mFragmentList.add(mArtFrag);
		mFragmentList.add(mPalyFrag);
		mFragmentList.add(mFoodFrag);
	

		// The pages are nested inside this fragment, so the adapter manages them through this
		// fragment's child fragment manager.
		SearchFragmentAdapter fragmentAdapter = new SearchFragmentAdapter(getChildFragmentManager(),
				mFragmentList, new String[]{RecommendType.ALL, RecommendType.BABY, RecommendType.EDU, RecommendType.MOM,
				RecommendType.FASHION, RecommendType.HOUSE, RecommendType.ART, RecommendType.PALY, RecommendType.FOOD});
		mViewPager.setAdapter(fragmentAdapter);
		// Sets a 4dp gap between pages, converted to pixels with the display density. At density
		// 2.0, for example, the gap is 8px.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
				.getDisplayMetrics());
		mViewPager.setPageMargin(margin);

		// The tab strip takes its text size in pixels, so 14sp is converted first.
		mSlidingTab.setTextSize(DensityUtil.sp2px(context, 14));
		mSlidingTab.setViewPager(mViewPager);
		// The tab strip is given a color resource id here, not a resolved color value.
		mSlidingTab.setTextColor(R.color.text_gray);
	}

	@Override
	public void onPause() {
		super.onPause();
		// onPause and onResume use the same label so the statistics can pair each pause with its
		// resume.
		StatisticsUtil.onFragmentPause("好东西");
	}

	@Override
	public void onResume() {
		super.onResume();
		StatisticsUtil.onFragmentResume("好东西");
	}
}
