// Stand-in for the absent cn.mars.framework base activity: sets context/activity, builds the loading
// dialog, sets the layout and runs the page hooks (initPageView, initPageViewListener, process) in onCreate.
package cn.mars.framework.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity {

    protected Context context;
    protected Activity activity;
    /** True from onCreate until onPause and again from onResume: the first requests start in process(). */
    protected boolean isActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        isActive = true;
        initLoadingDialog();
        setContentView(initPageLayoutID());
        initPageView();
        initPageViewListener();
        process(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    protected void onPause() {
        isActive = false;
        super.onPause();
    }

    protected abstract int initPageLayoutID();

    protected abstract void initPageView();

    protected abstract void initPageViewListener();

    protected abstract void process(Bundle savedInstanceState);

    protected void initLoadingDialog() {
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivity(Intent intent, Class<?> cls) {
        intent.setClass(this, cls);
        startActivity(intent);
    }
}
