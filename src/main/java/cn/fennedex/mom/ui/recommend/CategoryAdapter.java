/*
 * Binds Category entries to the category_item row. Each name goes into the name TextView, which is
 * colored orange when the entry is checked and black otherwise, so the selected tab in the
 * category strip stands out.
 */
package cn.fennedex.mom.ui.recommend;

import android.content.Context;
import android.widget.TextView;

import cn.mars.framework.base.BaseSimpleAdapter;
import cn.mars.framework.common.ViewHolder;
import cn.fennedex.mom.R;
import cn.fennedex.mom.model.Category;

import java.util.List;

public class CategoryAdapter extends BaseSimpleAdapter<Category> {

    private Context mContext = null;

    public CategoryAdapter(Context context, List<Category> list) {
        super(context, list);
        mContext = context;
    }

    @Override
    public int getItemResource() {
        return R.layout.category_item;
    }

    @Override
    public void setItem(final Category item, ViewHolder holder) {

        TextView tv = (TextView) holder.getView(R.id.name);

        holder.setText(R.id.name, item.getName());

        // Both branches set a color because rows are recycled: a row that last showed a checked
        // item must be reset when it is rebound to an unchecked one.
        if (item.isChecked()) {
            tv.setTextColor(mContext.getResources().getColor(R.color.orange));
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color.text_black));
        }
    }
}
