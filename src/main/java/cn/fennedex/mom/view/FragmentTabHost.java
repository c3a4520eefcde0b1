package cn.fennedex.mom.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.mars.framework.utils.DensityUtil;
import cn.fennedex.mom.R;

import java.util.ArrayList;

/**
 * TabHost whose tabs show fragments in a container of their own: each tab has one fragment
 * instance, attached while its tab is current and detached otherwise. The layout must hold a
 * TabWidget (android:id/tabs) and a FrameLayout (android:id/tabcontent) besides the container.
 * The indicators and the current tab are kept here, not in TabSpecs; TabHost's setup still makes
 * a click on an indicator call setCurrentTab.
 */
public class FragmentTabHost extends TabHost {

    private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
    /**
     * -1 means no tab is chosen yet; the first addTab then selects tab 0.
     */
    private int mCurrentTab = -1;
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    /**
     * The tab whose fragment is attached, to be detached at the next switch.
     */
    private TabInfo mLastTab;

    static final class TabInfo {
        private final String tag;
        private final Class<? extends Fragment> clss;
        private Fragment fragment;

        TabInfo(String tag, Class<? extends Fragment> clss) {
            this.tag = tag;
            this.clss = clss;
        }
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        // TabHost's setup finds the tabs and tabcontent views. context and manager must be set
        // before any addTab, which uses both.
        super.setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
    }

    public void addTab(int titleRes, int iconRes, Class<? extends Fragment> clss) {
        addTab(titleRes, iconRes, clss, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Adds a tab whose indicator is the icon above the title; a titleRes of 0 gives an icon only.
     */
    public void addTab(int titleRes, int iconRes, Class<? extends Fragment> clss, int iconWidth, int iconHeight) {
        LinearLayout indicator = new LinearLayout(mContext);
        indicator.setOrientation(LinearLayout.VERTICAL);
        indicator.setGravity(Gravity.CENTER);
        // 4dp of padding above and below the indicator, in pixels.
        int padding = DensityUtil.dip2px(mContext, 4);
        indicator.setPadding(0, padding, 0, padding);
        ImageView icon = new ImageView(mContext);
        icon.setImageResource(iconRes);
        indicator.addView(icon, new LinearLayout.LayoutParams(iconWidth, iconHeight));
        if (titleRes != 0) {
            TextView title = new TextView(mContext);
            title.setText(titleRes);
            title.setTextSize(11);
            title.setGravity(Gravity.CENTER);
            // The title is orange while its indicator is selected, gray otherwise. The empty state
            // set matches everything, so it must stay last.
            title.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{getResources().getColor(R.color.orange), getResources().getColor(R.color.text_gray)}));
            indicator.addView(title);
        }

        // The tag is the tab's index, e.g. "0" for the first. Tabs must be added in the same order
        // each time for restored fragments to match.
        TabInfo info = new TabInfo(String.valueOf(mTabs.size()), clss);
        // A fragment the manager restored for this tab is kept, detached until its tab is chosen.
        info.fragment = mFragmentManager.findFragmentByTag(info.tag);
        if (info.fragment != null && !info.fragment.isDetached()) {
            mFragmentManager.beginTransaction().detach(info.fragment).commit();
        }
        mTabs.add(info);
        // The indicator is added together with its TabInfo, so its index in the TabWidget equals
        // the tab's index.
        getTabWidget().addView(indicator);
        if (mCurrentTab == -1) {
            // Only the first tab added triggers a selection; later adds keep the current tab.
            setCurrentTab(0);
        }
    }

    @Override
    public int getCurrentTab() {
        // This is this class's own index, since no TabSpecs are added to TabHost.
        return mCurrentTab;
    }

    @Override
    public void setCurrentTab(int index) {
        // Out-of-range indexes and a tap on the current tab are ignored.
        if (index < 0 || index >= mTabs.size() || index == mCurrentTab) {
            return;
        }
        mCurrentTab = index;
        // Keeps the TabWidget's selected indicator in step, which drives the title color.
        getTabWidget().setCurrentTab(index);
        TabInfo newTab = mTabs.get(index);
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (mLastTab != null && mLastTab.fragment != null) {
            ft.detach(mLastTab.fragment);
        }
        if (newTab.fragment == null) {
            // The first visit creates the fragment by class name and adds it under the tab's tag.
            // Later visits reattach that same instance.
            newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName());
            ft.add(mContainerId, newTab.fragment, newTab.tag);
        } else {
            ft.attach(newTab.fragment);
        }
        mLastTab = newTab;
        // The detach and the add or attach go in one transaction, so both fragments switch
        // together.
        ft.commit();
    }
}
