// Stand-in for the absent cn.mars.framework list adapter: inflates getItemResource() once per row view,
// keeps a ViewHolder in the view's tag and lets the subclass bind the item in setItem.
package cn.mars.framework.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import cn.mars.framework.common.ViewHolder;

public abstract class BaseSimpleAdapter<T> extends android.widget.BaseAdapter {

    protected Context context;
    protected List<T> data;

    public BaseSimpleAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    public abstract int getItemResource();

    public abstract void setItem(T item, ViewHolder holder);

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getItemResource(), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setItem(getItem(position), holder);
        return convertView;
    }
}
