/*
 * Binds each exchange order, held as a Welfare, to a point_order_list_item row: Glide loads the
 * thumbnail, and the title, points and order number fill three text views.
 */
package cn.fennedex.mom.ui.me;

import android.content.Context;
import android.widget.ImageView;

import cn.mars.framework.base.BaseAdapter;
import cn.mars.framework.common.ViewHolder;
import cn.fennedex.mom.R;
import cn.fennedex.mom.model.Welfare;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * One row per exchange order: the item's picture, title, points and the order number.
 */
public class PointOrderAdapter extends BaseAdapter<Welfare> {

    public PointOrderAdapter(Context context, List<Welfare> list) {
        super(context, list);
    }

    @Override
    public int getItemResource() {
        return R.layout.point_order_list_item;
    }

    @Override
    public void setItem(Welfare order, ViewHolder holder) {
        ImageView thumb = holder.getView(R.id.point_order_thumb);
        Glide.with(context).load(order.getThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).into(thumb);
        holder.setText(R.id.point_order_title, order.getTitle());
        // The point count is followed by the label 积分 (points), so 120 shows as "120积分".
        holder.setText(R.id.point_order_point, order.getPoint() + "积分");
        // The order number follows the prefix 订单号： (order number).
        holder.setText(R.id.point_order_no, "订单号：" + order.getOrderNo());
    }
}
