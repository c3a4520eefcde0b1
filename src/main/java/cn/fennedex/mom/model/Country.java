/*
 * A country with its name, its icon and the cities under it. getCities returns the parsed list
 * itself, which is null when the JSON has no "cities" key.
 */
package cn.fennedex.mom.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Country {
    private String id;
    @SerializedName("country_name")
    private String countryName;
    private String icon;
    private ArrayList<City> cities;

    public String getId() {
        return id;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getIcon() {
        return icon;
    }

    public ArrayList<City> getCities() {
        return cities;
    }
}
