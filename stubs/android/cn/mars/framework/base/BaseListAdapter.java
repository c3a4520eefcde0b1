// Stand-in for the absent cn.mars.framework list adapter named by ScoreDetailActivity: a BaseAdapter.
package cn.mars.framework.base;

import android.content.Context;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter<T> {

    public BaseListAdapter(Context context, List<T> list) {
        super(context, list);
    }
}
