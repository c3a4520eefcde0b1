/*
 * Binds the publish screen's photo strings to square tiles: a non-empty string is loaded as an
 * image with a delete icon, and an empty string shows the add tile. The tile side is computed once
 * from the screen width.
 */
package cn.fennedex.mom.ui.publish;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.mars.framework.base.BaseSimpleAdapter;
import cn.mars.framework.common.ViewHolder;
import cn.mars.framework.utils.DensityUtil;
import cn.fennedex.mom.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class PublishContentPhotoAdapter extends BaseSimpleAdapter<String> {

    private int height;
    private Context context;

    public PublishContentPhotoAdapter(Context context, List<String> data) {
        super(context, data);
        // 获取屏幕的尺寸
        Point outSize = DensityUtil.getWidthHeight((Activity) context);
        // The context must be an Activity for this cast. With a 1080 px wide screen, (1080 - 75) /
        // 4 gives 251 px per side, by integer division.
        height = (outSize.x - 75) / 4;
        this.context = context;
    }

    @Override
    public int getItemResource() {
        return R.layout.publish_content_photo_list_item;
    }

    @Override
    public void setItem(String s, ViewHolder holder) {
        ImageView photo = (ImageView) holder.getView(R.id.image);
        ImageView delete = (ImageView) holder.getView(R.id.del);
        // New params on every bind give each tile the same square size and a 10 px left margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(height, height);
        params.setMargins(10,0,0,0);
        photo.setLayoutParams(params);

        // The add tile gets no delete icon and the add image; a load still running for the row's
        // earlier photo is cancelled first, so it cannot replace that image.
        if (TextUtils.isEmpty(s)) {
            delete.setVisibility(View.GONE);
            Glide.clear(photo);
            photo.setImageResource(R.mipmap.add);
        } else {
            delete.setVisibility(View.VISIBLE);
            // 使用glide方式加载照片
            Glide.with(context)
                    .load(s)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(photo);
        }
    }
}
