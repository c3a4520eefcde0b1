/*
 * Binds AlbumItem entries to grid tiles of the camera_photo_grid_item layout and fills only each
 * tile's name text; the base adapter keeps the context and the list.
 */
package cn.fennedex.mom.camera.adapter;

import android.content.Context;

import cn.mars.framework.base.BaseSimpleAdapter;
import cn.mars.framework.common.ViewHolder;
import cn.fennedex.mom.R;
import cn.fennedex.mom.camera.model.AlbumItem;

import java.util.List;

/**
 * The filter list: one tile with the filter's name each.
 */
public class PhotoGridAdapter extends BaseSimpleAdapter<AlbumItem> {

    public PhotoGridAdapter(Context context, List<AlbumItem> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.camera_photo_grid_item;
    }

    @Override
    public void setItem(AlbumItem item, ViewHolder holder) {
        // Only the name is read, so entries whose image resource is 0, as the filter entries in
        // CameraUtil are, still show correctly.
        holder.setText(R.id.camera_photo_grid_item_name, item.getName());
    }
}
