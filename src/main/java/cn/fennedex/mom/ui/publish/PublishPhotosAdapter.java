/*
 * Shows one grid cell per image folder: the folder's first image as a square thumbnail, with the
 * folder's name and image count below it.
 */
package cn.fennedex.mom.ui.publish;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.mars.framework.base.BaseSimpleAdapter;
import cn.mars.framework.common.ViewHolder;
import cn.mars.framework.utils.DensityUtil;
import cn.fennedex.mom.R;
import cn.fennedex.mom.model.ImageFloder;

import com.bumptech.glide.Glide;

import java.util.List;

public class PublishPhotosAdapter extends BaseSimpleAdapter<ImageFloder> {

    private String mDirPath;
    private Context context;
    private int height;

    public PublishPhotosAdapter(Context context, List<ImageFloder> data, String dirPath) {
        super(context, data);
        mDirPath = dirPath;
        this.context = context;
        // 获取屏幕的尺寸
        Point outSize = DensityUtil.getWidthHeight((Activity) context);
        // The context must be an Activity for this cast. With a 1080 px wide screen, (1080 - 270)
        // / 4 gives 202 px per side.
        height = (outSize.x - 270) / 4;
    }

    @Override
    public int getItemResource() {
        return R.layout.publish_view_list_item;
    }

    @Override
    public void setItem(ImageFloder imageFloder, ViewHolder holder) {
        ImageView mImageView = (ImageView)holder.getView(R.id.image_photo);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(height,height);
        mImageView.setLayoutParams(params);
        // 使用glide方式加载照片
        Glide.with(context)
                .load("file:///" + imageFloder.getFirstImagePath())
                .into(mImageView);
        // substring(1) drops the first character, so a folder named "/Camera" holding 12 images
        // shows "Camera(12)"; the name must be at least one character long.
        holder.setText(R.id.photos_name, imageFloder.getName().substring(1)
                + "(" + imageFloder.getCount() + ")");
    }
}
