/*
 * Builds the Region model for an address picker from the fixed AREAS table, once per process. The
 * constructor flattens the table into three parallel lists in table order: province names, each
 * province's city names, and each city's county names per province. getInstance creates the single
 * instance lazily under the class lock. getRegion hands out the Region built then.
 */
package cn.fennedex.mom.util;

import cn.fennedex.mom.model.Region;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The province / city / county tree offered by the address picker.
 */
public class AreaManager {

    /**
     * One block per province: its name first, then one row per city, the city's name followed by
     * its counties.
     */
    private static final String[][][] AREAS = {
            {{"北京市"}, {"北京市", "东城区", "西城区", "朝阳区", "海淀区"}},
            {{"上海市"}, {"上海市", "黄浦区", "徐汇区", "静安区", "浦东新区"}},
            {{"广东省"}, {"广州市", "越秀区", "海珠区", "天河区"}, {"深圳市", "福田区", "南山区", "宝安区"}},
            {{"浙江省"}, {"杭州市", "上城区", "西湖区", "滨江区"}, {"宁波市", "海曙区", "江北区", "鄞州区"}},
            {{"江苏省"}, {"南京市", "玄武区", "鼓楼区", "建邺区"}, {"苏州市", "姑苏区", "吴中区", "相城区"}},
            {{"四川省"}, {"成都市", "锦江区", "青羊区", "武侯区"}, {"绵阳市", "涪城区", "游仙区"}},
    };

    private static AreaManager sInstance = null;

    private Region region;

    private AreaManager() {
        ArrayList<String> provinces = new ArrayList<String>();
        ArrayList<ArrayList<String>> cities = new ArrayList<ArrayList<String>>();
        ArrayList<ArrayList<ArrayList<String>>> counties = new ArrayList<ArrayList<ArrayList<String>>>();
        for (String[][] province : AREAS) {
            provinces.add(province[0][0]);
            ArrayList<String> provinceCities = new ArrayList<String>();
            ArrayList<ArrayList<String>> provinceCounties = new ArrayList<ArrayList<String>>();
            // Starting at 1 skips the province-name row, so row i becomes city index i-1 in both
            // provinceCities and provinceCounties.
            for (int i = 1; i < province.length; i++) {
                provinceCities.add(province[i][0]);
                // subList(1, length) drops the city name, e.g. {"广州市","越秀区","海珠区","天河区"} gives its
                // three districts, and copying into a new ArrayList detaches the list from the
                // array.
                provinceCounties.add(new ArrayList<String>(Arrays.asList(province[i]).subList(1, province[i].length)));
            }
            cities.add(provinceCities);
            counties.add(provinceCounties);
        }
        region = new Region(provinces, cities, counties);
    }

    public static synchronized AreaManager getInstance() {
        if (sInstance == null) {
            sInstance = new AreaManager();
        }
        return sInstance;
    }

    public Region getRegion() {
        return region;
    }
}
