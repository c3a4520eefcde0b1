/*
 * Wraps the theme list found under the "theme_list" key; the list is null when that key is absent.
 */
package cn.fennedex.mom.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TopicTheme {
    @SerializedName("theme_list")
    private ArrayList<Theme> themeList;

    public ArrayList<Theme> getThemeList() {
        return themeList;
    }
}
