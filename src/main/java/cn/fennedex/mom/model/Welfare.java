package cn.fennedex.mom.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An item that can be exchanged, parsed from JSON: title, sub-title, thumbnail, price and point as
 * strings, and sold count and quantity as ints. It is Serializable, so a screen can pass it on in
 * an Intent extra.
 */
public class Welfare implements Serializable {
    private String id;
    @SerializedName("order_no")
    private String orderNo;
    private String title;
    @SerializedName("sub_title")
    private String subTitle;
    private String thumb;
    /**
     * price and point stay as the text that was sent, so comparing or adding them needs them
     * parsed first; PointOrder.setPoint also takes a String.
     */
    private String price;
    private String point;
    @SerializedName("sold_num")
    private int soldNum;
    private int quantity;

    public String getId() {
        return id;
    }

    public String getOrderNo() {
        return orderNo;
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

    public String getPrice() {
        return price;
    }

    public String getPoint() {
        return point;
    }

    public int getSoldNum() {
        return soldNum;
    }

    public int getQuantity() {
        return quantity;
    }
}
