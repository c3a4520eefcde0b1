package cn.fennedex.mom.ui.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.point_order_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Welfare order = getItem(position);
        ImageView thumb = holder.getView(R.id.point_order_thumb);
        Glide.with(context).load(order.getThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).into(thumb);
        holder.setText(R.id.point_order_title, order.getTitle());
        holder.setText(R.id.point_order_point, order.getPoint() + "积分");
        holder.setText(R.id.point_order_no, "订单号：" + order.getOrderNo());
        return convertView;
    }
}
