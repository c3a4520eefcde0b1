/*
 * Supplies recommend_main_list_item as the row layout for lists of RecommendTopic. setItem writes
 * nothing into the holder, so each row shows only what that layout itself contains.
 */
package cn.fennedex.mom.ui.recommend;

import android.content.Context;

import cn.mars.framework.base.BaseSimpleAdapter;
import cn.mars.framework.common.ViewHolder;
import cn.fennedex.mom.R;
import cn.fennedex.mom.model.RecommendTopic;

import java.util.List;

public class MainListAdapter extends BaseSimpleAdapter<RecommendTopic> {

    public MainListAdapter(Context context, List<RecommendTopic> list) {
        super(context, list);
    }

    @Override
    public int getItemResource() {
        return R.layout.recommend_main_list_item;
    }

    @Override
    public void setItem(final RecommendTopic item, ViewHolder holder) {

    }

}
