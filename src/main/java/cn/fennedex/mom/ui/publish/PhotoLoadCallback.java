package cn.fennedex.mom.ui.publish;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * The loaded photo becomes the original and is shown in the filter view.
 */
public class PhotoLoadCallback extends SimpleTarget<Bitmap> {

    private PhotoProcessActivity activity;

    public PhotoLoadCallback(PhotoProcessActivity activity) {
        this.activity = activity;
    }

    /**
     * The loaded bitmap is stored in originalBitmap before it is shown in the filter view.
     */
    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        activity.originalBitmap = resource;
        activity.imageView.setImage(resource);
    }
}
