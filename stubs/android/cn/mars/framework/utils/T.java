// Stand-in for the absent cn.mars.framework toast helper.
package cn.mars.framework.utils;

import android.content.Context;
import android.widget.Toast;

public class T {

    /** Shows a short toast; a null message (e.g. none from the server) shows nothing. */
    public static void shortT(Context context, CharSequence msg) {
        if (msg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
