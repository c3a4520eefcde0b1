/*
 * Adds the sticker for the clicked list item onto the photo's drawable overlay.
 */
package cn.fennedex.mom.ui.publish;

import android.view.View;

import cn.fennedex.mom.camera.adapter.TagListAdapter;
import cn.fennedex.mom.camera.model.AlbumItem;

import it.sephiroth.android.library.widget.AdapterView;

import java.util.List;

/**
 * A click in the sticker list puts that sticker on the photo.
 */
public class LabelItemClickListener implements AdapterView.OnItemClickListener {

    private PhotoProcessActivity activity;
    private List<AlbumItem> items;

    public LabelItemClickListener(PhotoProcessActivity activity, TagListAdapter adapter, List<AlbumItem> items) {
        this.activity = activity;
        // items must be the list the sticker view shows, in the same order, because clicks index
        // it by position.
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getImageRes holds a drawable resource id, which is resolved through the activity's
        // resources on each click.
        activity.drawableOverlay.addSticker(activity.getResources().getDrawable(items.get(position).getImageRes()));
    }
}
