/*
 * Binds each name in the list to a square ImageView whose side is a quarter of the screen width
 * less 9 pixels. Each image is loaded with Glide from the folder path; the camera sentinel keeps a
 * static icon. For example, a 1080-pixel width gives (1080 − 9) / 4 = 267.
 */
package cn.fennedex.mom.ui.publish;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.mars.framework.base.BaseSimpleAdapter;
import cn.mars.framework.common.ViewHolder;
import cn.mars.framework.utils.DensityUtil;
import cn.fennedex.mom.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class PublishAdapter extends BaseSimpleAdapter<String> {

    private String mDirPath;
    private String mSelectedImage;
    private int height;
    private Context context;

    public PublishAdapter(Context context, List<String> data, String dirPath) {
        super(context, data);
        mDirPath = dirPath;
        this.context = context;
        // 每行4张，正方形边长
        height = (DensityUtil.getWidthHeight((Activity) context).x - 9) / 4;
    }

    @Override
    public int getItemResource() {
        return R.layout.publish_list_item;
    }

    @Override
    public void setItem(final String item, final ViewHolder holder) {
        ImageView mImageView = holder.getView(R.id.image_crop);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                height, height);
        mImageView.setLayoutParams(params);

        // The icon is reset first because views are recycled, after cancelling any load still
        // running for the view's earlier photo; Glide then swaps it out for every item except the
        // camera entry.
        Glide.clear(mImageView);
        holder.setImageResource(R.id.image_crop, R.mipmap.get_pic);
        if (!item.equals(PublishActivity.TAKE_PHOTOGRAPH)) {

            Glide.with(context).load("file://" + mDirPath + "/" + item).diskCacheStrategy(DiskCacheStrategy.ALL).into(mImageView);

        }
        // Clears any dim left on a recycled view from PublishActivity's selection, so a reused
        // tile starts undimmed.
        mImageView.setColorFilter(null);

    }

}
