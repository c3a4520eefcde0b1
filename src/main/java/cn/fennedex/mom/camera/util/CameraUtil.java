package cn.fennedex.mom.camera.util;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.fennedex.mom.camera.model.AlbumItem;
import cn.fennedex.mom.view.LabelView;
import cn.fennedex.mom.view.MyImageViewDrawableOverlay;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

/**
 * The filter list, and labels on the photo overlay: placing them and drawing them into a saved image.
 */
public class CameraUtil {

    /**
     * Filled by init and shared, so every screen that reads it sees the same entries.
     */
    public static List<AlbumItem> albums = new ArrayList<>();

    /**
     * Clears first, so calling init again does not add the filters twice.
     */
    public static void init() {
        albums.clear();
        // A plain GPUImageFilter leaves the image as it is, so the first entry shows the photo
        // unfiltered.
        albums.add(new AlbumItem("原图", 0, new GPUImageFilter()));
        albums.add(new AlbumItem("黑白", 0, new GPUImageGrayscaleFilter()));
        albums.add(new AlbumItem("怀旧", 0, new GPUImageSepiaFilter()));
        albums.add(new AlbumItem("反色", 0, new GPUImageColorInvertFilter()));
    }

    /** Puts the label's top left corner at x, y of the overlay; a label not yet shown is added to the container. */
    public static void placeView(MyImageViewDrawableOverlay overlay, ViewGroup container, LabelView label, int x, int y) {
        // New params on each call. The margins are relative to the container, which is expected to
        // be a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = x;
        params.topMargin = y;
        // Only the first placement adds the label and registers it with the overlay; later calls
        // just move it.
        if (label.getParent() == null) {
            container.addView(label, params);
            overlay.addLabel(label);
        } else {
            label.setLayoutParams(params);
        }
    }

    /** Draws the overlay's stickers and its visible labels onto the canvas. */
    public static void drawLabels(Canvas canvas, MyImageViewDrawableOverlay overlay) {
        // The overlay goes down first, so labels end up drawn over the stickers.
        overlay.draw(canvas);
        for (LabelView label : overlay.getLabels()) {
            // Labels that are INVISIBLE or GONE are left out of the image.
            if (label.getVisibility() == View.VISIBLE) {
                // save and restore keep one label's translate from adding to the next label's
                // offset.
                canvas.save();
                // label.draw paints at its own origin, so the canvas is shifted to where the label
                // sits.
                canvas.translate(label.getLeft(), label.getTop());
                label.draw(canvas);
                canvas.restore();
            }
        }
    }
}
