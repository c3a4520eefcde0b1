/*
 * Serves a fixed list of fragments to a ViewPager, with page titles read from a parallel array.
 */
package cn.fennedex.mom.ui.pub;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages through the given fragments; the tab strip shows titles[i] for page i.
 */
public class SearchFragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragments;
	private String[] mTitles;

	public SearchFragmentAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
		super(fm);
		mFragments = fragments;
		mTitles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// titles must be at least as long as the fragment list, since the page count comes from
		// the list. A shorter array throws ArrayIndexOutOfBoundsException for the extra pages.
		return mTitles[position];
	}
}
