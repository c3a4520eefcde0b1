/*
 * Hosts the app's five bottom tabs in a FragmentTabHost and puts two of them behind login. Clicks
 * on the publish tab (index 2) and the me tab (index 4) go through CheckLoginListener. When the
 * stored token is empty, it sends the user to LoginActivity with the tab index attached, and
 * onActivityResult reads that index back to open PublishActivity or switch tabs. A receiver
 * registered in process and unregistered in onDestroy clears the user config on the first
 * "token.error.action" broadcast. The back key must be pressed twice within two seconds to end the
 * process.
 */
package cn.fennedex.mom.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import cn.mars.framework.utils.DensityUtil;
import cn.mars.framework.utils.T;
import cn.fennedex.mom.R;
import cn.fennedex.mom.config.UserConfig;
import cn.fennedex.mom.model.User;
import cn.fennedex.mom.ui.base.AppBaseActivity;
import cn.fennedex.mom.ui.goodthing.GoodThingFragment;
import cn.fennedex.mom.ui.login.LoginActivity;
import cn.fennedex.mom.ui.me.MeFragment;
import cn.fennedex.mom.ui.publish.PublishActivity;
import cn.fennedex.mom.ui.publish.PublishFragment;
import cn.fennedex.mom.ui.recommend.RecommendFragment;
import cn.fennedex.mom.ui.welfare.WelfareFragment;
import cn.fennedex.mom.view.FragmentTabHost;

public class MainActivity extends AppBaseActivity {

	/**
	 * Set to false after the first token-error broadcast, so later broadcasts reaching this
	 * activity instance do not clear the user config again.
	 */
	private boolean dispose = true;
	private static final int CHANGED_EXIT_FLAG_TIME_LIMIT = 2000;

	public static final int REQUEST_CODE = 1001;
	public static final String REQUEST_INDEX = "req_index";
	/**
	 * These indices follow the order of the addTab calls in initTabHost. Reordering those calls
	 * requires updating these constants and the listeners bound to them.
	 */
	private static final int TAB_PUBLISH_POSITION = 2;
	private static final int TAB_ME_POSITION = 4;

	private FragmentTabHost mTabHost;

	/**
	 * Static, so the pending-exit state belongs to the class rather than one instance. It is
	 * cleared by the delayed runnable in quit.
	 */
	private static boolean isExit = false;
	private TokenErrorRecevier mTokenErrorReceiver;
	private User mUser;

	@Override
	protected int initPageLayoutID() {
		return R.layout.main_activity;
	}

	@Override
	protected void initPageView() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		initTabHost();
	}

	private void initTabHost() {
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.addTab(R.string.tab_recommend, R.drawable.tab_recommend_selector, RecommendFragment.class);
		mTabHost.addTab(R.string.tab_good_thing, R.drawable.tab_good_thing_selector, GoodThingFragment.class);
		// The publish tab has no text label (resource 0) and an icon 55dp square, converted to
		// pixels for the current screen density.
		mTabHost.addTab(0, R.drawable.tab_publish_selector, PublishFragment.class, DensityUtil.dip2px(context, 55),
				DensityUtil.dip2px(context, 55));
		mTabHost.addTab(R.string.tab_welfare, R.drawable.tab_welfare_selector, WelfareFragment.class);
		mTabHost.addTab(R.string.tab_me, R.drawable.tab_me_selector, MeFragment.class);
		mTabHost.getTabWidget().setDividerDrawable(android.R.color.transparent);
	}

	private void registerReceiver() {
		mTokenErrorReceiver = new TokenErrorRecevier();
		IntentFilter filter = new IntentFilter();
		filter.addAction("token.error.action");
		registerReceiver(mTokenErrorReceiver, filter);
	}

	private void unregisterReceiver() {
		if (mTokenErrorReceiver != null) {
			unregisterReceiver(mTokenErrorReceiver);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			return;
		}
		// If the result carries no index, the me tab is used.
		int checkedTabIndex = data.getIntExtra(REQUEST_INDEX, TAB_ME_POSITION);
		if (resultCode == LoginActivity.RESULT_CODE) {
			// Publish opens an activity instead of selecting a fragment tab, so after login it is
			// launched rather than set as the current tab.
			if (checkedTabIndex == TAB_PUBLISH_POSITION) {
				startActivity(PublishActivity.class);
			} else {
				mTabHost.setCurrentTab(checkedTabIndex);
			}
		}
	}

	@Override
	protected void initPageViewListener() {
		mTabHost.getTabWidget().getChildTabViewAt(TAB_PUBLISH_POSITION)
				.setOnClickListener(new CheckLoginListener(TAB_PUBLISH_POSITION));

		mTabHost.getTabWidget().getChildTabViewAt(TAB_ME_POSITION)
				.setOnClickListener(new CheckLoginListener(TAB_ME_POSITION));

	}

	@Override
	protected void process(Bundle savedInstanceState) {
		registerReceiver();
		// A starting intent can carry REQUEST_INDEX to open a specific tab. Without it, index 0,
		// the recommend tab, is selected.
		int checkedTabIndex = getIntent().getIntExtra(REQUEST_INDEX, 0);
		mTabHost.setCurrentTab(checkedTabIndex);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// This applies the tab index of a later intent delivered to this instance, using the same
		// default of 0 as process.
		int checkedTabIndex = intent.getIntExtra(REQUEST_INDEX, 0);
		mTabHost.setCurrentTab(checkedTabIndex);
	}

	class TokenErrorRecevier extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("token.error.action".equals(intent.getAction())) {
				if (dispose) {
					dispose = false;
					UserConfig.getInstance().clear();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver();
		super.onDestroy();
	}

	class CheckLoginListener implements View.OnClickListener {

		private int mIndex;

		public CheckLoginListener(int index) {
			mIndex = index;
		}

		@Override
		public void onClick(View v) {
			// The user is re-read on every click, so a login or logout since the last click is
			// taken into account.
			mUser = UserConfig.getInstance().getUser();
			if (TextUtils.isEmpty(mUser.getToken())) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, LoginActivity.class);
				intent.putExtra(REQUEST_INDEX, mIndex);
				MainActivity.this.startActivityForResult(intent, REQUEST_CODE);
			} else {
				if (mIndex == TAB_PUBLISH_POSITION) {
					MainActivity.this.startActivity(PublishActivity.class);
				} else {
					mTabHost.setCurrentTab(mIndex);
				}
			}
		}
	}

	private void quit() {
		if (!isExit) {
			isExit = true;
			// Example: a back press at 0 ms shows the toast and sets the flag. A second press
			// before 2000 ms finishes the activity, kills the process and exits. If no second
			// press comes, the flag resets at 2000 ms.
			T.shortT(context, "再按一次后退键退出程序");
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					isExit = false;
				}
			}, CHANGED_EXIT_FLAG_TIME_LIMIT);
		} else {
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here, so the default back handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
