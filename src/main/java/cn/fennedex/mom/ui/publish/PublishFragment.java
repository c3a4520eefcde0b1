/*
 * Fragment that only supplies the publish_fragment layout; its view, listener and process hooks
 * are left empty.
 */
package cn.fennedex.mom.ui.publish;

import android.os.Bundle;
import android.view.ViewGroup;

import cn.mars.framework.base.BaseFragment;
import cn.fennedex.mom.R;

public class PublishFragment  extends BaseFragment {

    @Override
    protected int initPageLayoutID() {
        return R.layout.publish_fragment;
    }

    @Override
    protected void initPageView(ViewGroup rootView) {

    }

    @Override
    protected void initPageViewListener() {

    }

    @Override
    protected void process(Bundle savedInstanceState) {

    }
}
