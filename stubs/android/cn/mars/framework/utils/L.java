// Stand-in for the absent cn.mars.framework log helper: android.util.Log behind one on/off switch.
package cn.mars.framework.utils;

import android.util.Log;

public class L {

    private static final String TAG = "mom";
    private static boolean enabled = true;

    public static void setLogLevel(boolean on) {
        enabled = on;
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }

    public static void w(String tag, String msg) {
        if (enabled) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (enabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
