package cn.fennedex.mom.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A page of a list endpoint: the envelope's data is an object whose "data" key holds the array.
 */
public class ListRespose<T> {
    /**
     * Null when the page has no data key, and an empty list when the array is empty.
     */
    @SerializedName("data")
    private ArrayList<T> list;

    public ArrayList<T> getList() {
        return list;
    }
}
