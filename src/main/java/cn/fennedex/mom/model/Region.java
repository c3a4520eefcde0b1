package cn.fennedex.mom.model;

import java.util.ArrayList;

/**
 * Province, city and county names as three parallel levels: cities.get(p) lists the cities of
 * province p, counties.get(p).get(c) the counties of its city c.
 */
public class Region {
    private ArrayList<String> provinces;
    private ArrayList<ArrayList<String>> cities;
    private ArrayList<ArrayList<ArrayList<String>>> counties;

    /**
     * The three lists are stored as given and must stay aligned. For example, if cities.get(0) has
     * 2 entries, counties.get(0) also has 2.
     */
    public Region(ArrayList<String> provinces, ArrayList<ArrayList<String>> cities,
                  ArrayList<ArrayList<ArrayList<String>>> counties) {
        this.provinces = provinces;
        this.cities = cities;
        this.counties = counties;
    }

    public ArrayList<String> getProvinces() {
        return provinces;
    }

    public ArrayList<ArrayList<String>> getCities() {
        return cities;
    }

    public ArrayList<ArrayList<ArrayList<String>>> getCounties() {
        return counties;
    }
}
