/*
 * Saves a bitmap off the main thread and returns the saved file to the calling screen.
 * onPreExecute shows a loading dialog. doInBackground writes the first bitmap as a JPEG into the
 * app's external pictures directory. onPostExecute dismisses the dialog, then either shows a toast
 * on failure or sets the file's uri as the result and finishes the activity.
 */
package cn.fennedex.mom.ui.publish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import cn.mars.framework.utils.L;
import cn.mars.framework.utils.T;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the composed photo as a JPEG file, then returns its uri ("photo_uri") to the caller and finishes.
 */
public class SaveImageTask extends AsyncTask<Bitmap, Void, File> {

    private PhotoProcessActivity activity;

    public SaveImageTask(PhotoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoadingDialog(false);
    }

    @Override
    protected File doInBackground(Bitmap... bitmaps) {
        // The file is named by the current time in milliseconds, e.g. 1500000000000.jpeg.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpeg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Only bitmaps[0] is written, at JPEG quality 90 of 100.
            bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file;
        } catch (IOException e) {
            L.e("SaveImageTask", "save failed", e);
            // A null result is what tells onPostExecute that the write failed.
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        activity.dismissLoadingDialog();
        if (file == null) {
            T.shortT(activity, "保存失败，请重试");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("photo_uri", Uri.fromFile(file));
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
