/*
 * Pairs display labels for recommendation categories with their code strings. Each label constant
 * has a matching _CODE constant that holds the value to use for it. The class holds only static
 * constants and no instance state, so it works purely as a lookup of named values.
 */
package cn.fennedex.mom.model;

import java.io.Serializable;

public class RecommendType implements Serializable{
    public static final String ALL = "全部";
    public static final String ALL_CODE = "";

    public static final String HOUSE = "家居";
    public static final String HOUSE_CODE = "9";

    public static final String FOOD = "美食";
    public static final String FOOD_CODE = "4";

    public static final String PALY = "玩具";
    public static final String PALY_CODE = "7";

    public static final String ART = "艺术";
    public static final String ART_CODE = "8";

    public static final String FASHION = "时尚";
    public static final String FASHION_CODE = "10";

    public static final String MOM = "孕妈";
    public static final String MOM_CODE = "12";

    public static final String EDU = "教育";
    public static final String EDU_CODE = "13";

    public static final String BABY = "婴儿";
    public static final String BABY_CODE = "14";

}
