// Stand-in for the absent cn.mars.framework preferences helper: one named SharedPreferences file.
package cn.mars.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {

    private final SharedPreferences sp;

    public PreferencesUtil(String name, Context context) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Null when the key was never stored. */
    public String getString(String key) {
        return sp.getString(key, null);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void clear() {
        sp.edit().clear().apply();
    }
}
