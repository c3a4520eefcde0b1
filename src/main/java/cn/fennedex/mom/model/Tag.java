/*
 * Reads a thumbnail string from a JSON object's "thumb" key; optString gives an empty string, not
 * null, when that key is missing.
 */
package cn.fennedex.mom.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Tag implements Serializable {
    private String thumb;

    public Tag(JSONObject json) {
        thumb = json.optString("thumb");
    }

    public String getThumb() {
        return thumb;
    }
}
