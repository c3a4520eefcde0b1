/*
 * Decodes a content uri into a bitmap no larger than needed, in two passes over the image stream.
 */
package cn.fennedex.mom.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import cn.mars.framework.utils.L;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    /** Decodes the image at uri halved as often as both sides stay at least reqWidth by reqHeight; null if unreadable. */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri, int reqWidth, int reqHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only reads the image size into outWidth and outHeight without
            // allocating pixels, so the stream is closed and reopened for the real decode.
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            // Example: a 4000x3000 image with 1000x1000 requested. The sample size goes to 2
            // (2000x1500); 4 would give 1000x750, which fails the height, so it stays 2.
            while (options.outWidth / (options.inSampleSize * 2) >= reqWidth && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            L.e("ImageUtil", "decode failed", e);
            return null;
        }
    }
}
