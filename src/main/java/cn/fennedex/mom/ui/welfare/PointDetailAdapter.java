/*
 * Binds each Point to a point_detail_list_item row showing the reason title, the creation time and
 * the signed point value.
 */
package cn.fennedex.mom.ui.welfare;

import android.content.Context;

import cn.mars.framework.base.BaseListAdapter;
import cn.mars.framework.common.ViewHolder;
import cn.fennedex.mom.R;
import cn.fennedex.mom.model.Point;

import java.util.List;

/**
 * One row per change of points: what it was for, when, and the points gained (+) or spent.
 */
public class PointDetailAdapter extends BaseListAdapter<Point> {

    public PointDetailAdapter(Context context, List<Point> list) {
        super(context, list);
    }

    @Override
    public int getItemResource() {
        return R.layout.point_detail_list_item;
    }

    @Override
    public void setItem(Point point, ViewHolder holder) {
        // A point with no reasons object shows an empty reason instead of failing.
        holder.setText(R.id.point_detail_reason, point.getReasons() == null ? "" : point.getReasons().getTitle());
        holder.setText(R.id.point_detail_time, point.getCreateTime());
        // Only positive values get a plus sign, and negatives already carry their minus: 5 shows
        // as +5, -3 as -3 and 0 as 0.
        holder.setText(R.id.point_detail_point, (point.getPoint() > 0 ? "+" : "") + point.getPoint());
    }
}
