/*
 * A theme entry parsed from JSON. SerializedName maps "sub_title", "small_thumb" and "theme_url"
 * to the camelCase fields, and both a full and a small thumbnail are kept. It has getters only.
 */
package cn.fennedex.mom.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Theme implements Serializable {
    private String id;
    private String title;
    @SerializedName("sub_title")
    private String subTitle;
    private String thumb;
    @SerializedName("small_thumb")
    private String smallThumb;
    @SerializedName("theme_url")
    private String themeUrl;

    /**
     * Gson uses this no-argument constructor, so every field missing from the JSON stays null.
     */
    public Theme() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getThumb() {
        return thumb;
    }

    public String getSmallThumb() {
        return smallThumb;
    }

    public String getThemeUrl() {
        return themeUrl;
    }
}
