// Stand-in for the absent cn.mars.framework paged-list adapter: a BaseSimpleAdapter whose rows can be
// appended and cleared.
package cn.mars.framework.base;

import android.content.Context;

import java.util.List;

public abstract class BaseAdapter<T> extends BaseSimpleAdapter<T> {

    public BaseAdapter(Context context, List<T> list) {
        super(context, list);
    }

    public void addAll(List<T> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}
