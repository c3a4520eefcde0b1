// Stand-in for the absent cn.mars.framework base fragment: inflates initPageLayoutID() and runs the page
// hooks (initPageView, initPageViewListener, process) in onCreateView.
package cn.mars.framework.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    protected Activity context;
    protected Activity hostActivity;

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        context = getActivity();
        hostActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(initPageLayoutID(), container, false);
        initPageView(rootView);
        initPageViewListener();
        process(savedInstanceState);
        return rootView;
    }

    protected abstract int initPageLayoutID();

    protected abstract void initPageView(ViewGroup rootView);

    protected abstract void initPageViewListener();

    protected abstract void process(Bundle savedInstanceState);

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }
}
