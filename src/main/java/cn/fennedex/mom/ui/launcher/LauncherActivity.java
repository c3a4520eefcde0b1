/*
 * Splash screen that waits about one second, then opens either the intro pager or the main screen
 * based on a stored first-boot flag, and closes itself. onCreate sets up a transparent
 * edge-to-edge window before handing over to the base class. process creates the preferences
 * helper in a static field and posts a delayed runnable; the runnable only sends a message to the
 * handler. The handler holds the activity weakly and reads the flag through that static field, so
 * process must run before the message is handled. onDestroy drops every pending callback and
 * message, so a screen closed early does not navigate.
 */
package cn.fennedex.mom.ui.launcher;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.mars.framework.utils.PreferencesUtil;
import cn.fennedex.mom.R;
import cn.fennedex.mom.config.PreferencesConstants;
import cn.fennedex.mom.ui.MainActivity;
import cn.fennedex.mom.ui.base.AppBaseActivity;
import cn.fennedex.mom.utils.StatisticsUtil;

import java.lang.ref.WeakReference;

/**
 * 项目启动页
 *
 */

public class LauncherActivity extends AppBaseActivity
{
    /**
     * Message code sent by the runnable, the only one ever sent; handleMessage does not check
     * msg.what.
     */
    private static final int GOTO_MAIN = 1;
    /**
     * Delay in milliseconds for postDelayed in process.
     */
    private static final int DELAY_TIME = 1000;
    /**
     * Static so the static MyHandler can read it without holding the activity; it is assigned in
     * process and read in handleMessage.
     */
    static PreferencesUtil util;
    /**
     * Handler's no-argument constructor binds to the constructing thread's looper, here the main
     * thread where the activity is built.
     */
    private final MyHandler mHandler = new MyHandler(this);
    final Runnable mGotoMainRunnable = new Runnable()
    {
        public void run()
        {
            mHandler.sendEmptyMessage(GOTO_MAIN);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // requestFeature has to come before any content is set, which is why it runs ahead of
        // super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // setStatusBarColor and setNavigationBarColor below exist only from API 21.
        if (Build.VERSION.SDK_INT >= 21)
        {
            Window window = getWindow();
            // 清除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            // These flags let the layout extend behind the status and navigation bars while
            // keeping insets stable.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            window.getDecorView().setSystemUiVisibility(option);
            // setStatusBarColor only takes effect when the window draws the system bar
            // backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int initPageLayoutID()
    {
        return R.layout.launcher_activity;
    }

    @Override
    protected void initPageView()
    {

    }

    @Override
    protected void initPageViewListener()
    {

    }

    @Override
    protected void process(Bundle savedInstanceState)
    {
        util = new PreferencesUtil(PreferencesConstants.CACHE_SP, context.getApplicationContext());
        mHandler.postDelayed(mGotoMainRunnable, DELAY_TIME);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A null token matches everything, so a back press within the delay cancels both the
        // posted runnable and any queued message.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        StatisticsUtil.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        StatisticsUtil.onResume(this);
    }

    private static class MyHandler extends Handler
    {
        private final WeakReference<LauncherActivity> mActivity;

        public MyHandler(LauncherActivity activity)
        {
            mActivity = new WeakReference<LauncherActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // Null once the activity has been collected, in which case nothing is started.
            LauncherActivity activity = mActivity.get();
            if (activity != null)
            {
                // Defaults to true, so when no value has been stored yet the intro pager opens.
                boolean isFirst = util.getBoolean(PreferencesConstants.CACHE_IS_APP_FIRST_BOOT, true);
                if (isFirst)
                {
                    Intent intent = new Intent(activity, LauncherViewPagerActivity.class);
                    activity.startActivity(intent);
                } else
                {
                    Intent intent = new Intent(activity, MainActivity.class);
                    activity.startActivity(intent);
                }
                // Finishing here keeps back from the next screen from returning to the splash.
                activity.finish();
            }
        }
    }
}
