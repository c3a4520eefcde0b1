/*
 * Hosts the two collection lists as pages of a `ViewPager`, with a tab strip above them. `process`
 * builds both fragments and gives them and their titles to a `SearchFragmentAdapter`. It then sets
 * a page margin, styles the tab strip and binds it to the pager. `onPause` and `onResume` report
 * to `StatisticsUtil` after the framework calls.
 */
package cn.fennedex.mom.ui.me;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import cn.mars.framework.utils.DensityUtil;
import cn.fennedex.mom.R;
import cn.fennedex.mom.ui.base.AppBaseActivity;
import cn.fennedex.mom.ui.pub.SearchFragmentAdapter;
import cn.fennedex.mom.utils.StatisticsUtil;
import cn.fennedex.mom.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class MeCollectActivity extends AppBaseActivity {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private List<Fragment> fragments;

    @Override
    protected void process(Bundle savedInstanceState) {
        fragments = new ArrayList<>();
        CollectUserPublishFragment collectUserPublishFragment = new CollectUserPublishFragment();
        CollectMomProduceFragment collectMomProduceFragment = new CollectMomProduceFragment();
        // Add order must match `titles`: index 0 is the user-publish list and index 1 is the
        // produce list.
        fragments.add(collectUserPublishFragment);
        fragments.add(collectMomProduceFragment);
        String[] titles = {"用户发布", "妈妈出品"};
        SearchFragmentAdapter adapter = new SearchFragmentAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);

        // Converts 4 dp to pixels for the current screen; at a density of 3.0 that is 12 px.
        int mPageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(mPageMargin);

        // The tab text size is passed as pixels converted from 14 dp.
        tabStrip.setTextSize(DensityUtil.dip2px(activity, 14));
        // The pager already has its adapter at this point, so the strip is bound to a pager whose
        // pages exist.
        tabStrip.setViewPager(viewPager);
        tabStrip.setTextColor(R.color.text_orange);
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_me_collect;
    }

    @Override
    protected void initPageView() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_strip);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void initPageViewListener() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with `onResume` below, so each visible period of this screen is reported once.
        StatisticsUtil.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.onResume(this);
    }
}
