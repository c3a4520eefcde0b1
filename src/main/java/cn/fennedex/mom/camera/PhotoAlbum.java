/*
 * Holds one shared list of stickers, built on the first getInstance call with three entries. Each
 * entry has a drawable and no filter, and every caller gets that same list.
 */
package cn.fennedex.mom.camera;

import cn.fennedex.mom.R;
import cn.fennedex.mom.camera.model.AlbumItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The stickers that can be put on a photo.
 */
public class PhotoAlbum {

    private static PhotoAlbum instance;
    private List<AlbumItem> items = new ArrayList<>();

    private PhotoAlbum() {
        items.add(new AlbumItem("圆点", R.drawable.sticker_oval, null));
        items.add(new AlbumItem("方块", R.drawable.sticker_square, null));
        items.add(new AlbumItem("圆角", R.drawable.sticker_round, null));
    }

    public static PhotoAlbum getInstance() {
        if (instance == null) {
            instance = new PhotoAlbum();
        }
        return instance;
    }

    /**
     * Returns the list itself, not a copy, so any item a caller adds or removes is seen by every
     * later caller.
     */
    public List<AlbumItem> getItems() {
        return items;
    }
}
