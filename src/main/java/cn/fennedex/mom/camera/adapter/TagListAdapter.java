/*
 * Binds stickers to rows of the camera_tag_list_item layout. Each row shows the one thumbnail
 * bitmap given at construction as its background, with the sticker's drawable drawn over it.
 */
package cn.fennedex.mom.camera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import cn.mars.framework.base.BaseSimpleAdapter;
import cn.mars.framework.common.ViewHolder;
import cn.fennedex.mom.R;
import cn.fennedex.mom.camera.model.AlbumItem;

import java.util.List;

/**
 * The sticker list: each sticker shown over the photo's thumbnail.
 */
public class TagListAdapter extends BaseSimpleAdapter<AlbumItem> {

    /**
     * Shared by every row; set once in the constructor and not changed afterwards.
     */
    private Bitmap thumb;

    public TagListAdapter(Context context, List<AlbumItem> data, Bitmap thumb) {
        super(context, data);
        this.thumb = thumb;
    }

    @Override
    public int getItemResource() {
        return R.layout.camera_tag_list_item;
    }

    @Override
    public void setItem(AlbumItem item, ViewHolder holder) {
        ImageView imageView = holder.getView(R.id.camera_tag_list_item_image);
        // A new BitmapDrawable wraps the same bitmap for each bound row; the background sits
        // beneath the image resource set next, so the sticker appears on top of the photo.
        imageView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), thumb));
        imageView.setImageResource(item.getImageRes());
    }
}
