/*
 * Id and display name of one city, with the name read from "city_name"; Country holds a list of
 * these.
 */
package cn.fennedex.mom.model;

import com.google.gson.annotations.SerializedName;

public class City {
    private String id;
    @SerializedName("city_name")
    private String cityName;

    public String getId() {
        return id;
    }

    public String getCityName() {
        return cityName;
    }
}
