/*
 * Shows the first-start guide: a pager of full-screen coloured text pages built in code, with an
 * enter button shown on the last page and hidden on the others. Tapping the button stores false
 * under the first-boot preference key, opens MainActivity and finishes this screen. initPageView
 * must run before initPageViewListener and process, because both use the views it finds.
 */
package cn.fennedex.mom.ui.launcher;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.mars.framework.utils.PreferencesUtil;
import cn.fennedex.mom.R;
import cn.fennedex.mom.config.PreferencesConstants;
import cn.fennedex.mom.ui.MainActivity;
import cn.fennedex.mom.ui.base.AppBaseActivity;

/**
 * 首次启动引导页
 *
 */

public class LauncherViewPagerActivity extends AppBaseActivity
{
    /**
     * Parallel with GUIDE_COLORS: page i uses text i and colour i. The page count comes from this
     * array, so both arrays must keep the same length or instantiateItem indexes past the colours.
     */
    private static final String[] GUIDE_TEXTS = {"发现妈妈们推荐的好东西", "分享你和宝宝的每一天", "积分兑换超值福利"};
    /**
     * Full-alpha ARGB ints, so every page background is opaque.
     */
    private static final int[] GUIDE_COLORS = {0xFFFF8A3D, 0xFF4CAF50, 0xFF42A5F5};

    private ViewPager mViewPager;
    private Button mEnterBtn;

    @Override
    protected int initPageLayoutID()
    {
        return R.layout.launcher_viewpager_activity;
    }

    @Override
    protected void initPageView()
    {
        mViewPager = (ViewPager) findViewById(R.id.guide_pager);
        mEnterBtn = (Button) findViewById(R.id.btn_enter);
    }

    @Override
    protected void initPageViewListener()
    {
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // The enter button shows on the last page only.
                mEnterBtn.setVisibility(position == GUIDE_TEXTS.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        mEnterBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PreferencesUtil util = new PreferencesUtil(PreferencesConstants.CACHE_SP, context.getApplicationContext());
                // The flag is written before MainActivity is started, so the guide counts as seen
                // as soon as the button is tapped.
                util.putBoolean(PreferencesConstants.CACHE_IS_APP_FIRST_BOOT, false);
                startActivity(new Intent(LauncherViewPagerActivity.this, MainActivity.class));
                // Finishing removes the guide from the back stack, so pressing back in
                // MainActivity does not bring it back.
                finish();
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState)
    {
        mViewPager.setAdapter(new PagerAdapter()
        {
            @Override
            public int getCount()
            {
                return GUIDE_TEXTS.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object)
            {
                // instantiateItem returns the page view itself as the key, so an identity check
                // matches the two.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position)
            {
                // A new TextView is created each time the pager asks for a page and is removed in
                // destroyItem; no page is cached or reused.
                TextView page = new TextView(container.getContext());
                page.setGravity(Gravity.CENTER);
                // The one-argument setTextSize takes scaled pixels (sp).
                page.setTextSize(22);
                page.setTextColor(Color.WHITE);
                page.setBackgroundColor(GUIDE_COLORS[position]);
                page.setText(GUIDE_TEXTS[position]);
                container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object)
            {
                // Removes the view that instantiateItem added, which works because that view is
                // also the key object.
                container.removeView((View) object);
            }
        });
    }
}
