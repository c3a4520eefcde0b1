/*
 * Applies the filter of the clicked list item to the photo in PhotoProcessActivity's image view.
 */
package cn.fennedex.mom.ui.publish;

import android.view.View;

import cn.fennedex.mom.camera.util.CameraUtil;

import it.sephiroth.android.library.widget.AdapterView;

/**
 * A click in the filter list applies that filter to the photo.
 */
public class FilterItemClickListener implements AdapterView.OnItemClickListener {

    private PhotoProcessActivity activity;

    public FilterItemClickListener(PhotoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position doubles as the index into CameraUtil.albums, so the filter list must
        // show those albums in the same order.
        activity.imageView.setFilter(CameraUtil.albums.get(position).getFilter());
    }
}
