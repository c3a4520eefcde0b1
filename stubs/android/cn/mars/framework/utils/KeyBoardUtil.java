// Stand-in for the absent cn.mars.framework soft-keyboard helper.
package cn.mars.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtil {

    private final Activity activity;

    public KeyBoardUtil(Activity activity) {
        this.activity = activity;
    }

    /** Hides the keyboard from the activity's window. */
    public void hide() {
        hide(activity.getWindow().getDecorView());
    }

    public void hide(View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
