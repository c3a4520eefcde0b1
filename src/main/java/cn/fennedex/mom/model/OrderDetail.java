/*
 * Read-only view of one order parsed from JSON, with snake_case keys mapped to camelCase fields.
 * totalPoint is taken from "total_point" as sent and is not computed here from point and nums, so
 * a screen that shows all three shows the server's own numbers.
 */
package cn.fennedex.mom.model;

import com.google.gson.annotations.SerializedName;

public class OrderDetail {
    @SerializedName("order_no")
    private String orderNo;
    private String receiver;
    private String phone;
    private String address;
    private String title;
    /**
     * point, nums and totalPoint are ints: they are 0 when missing, and Gson fails the whole parse
     * if one of them arrives as non-numeric text.
     */
    private int point;
    private int nums;
    @SerializedName("total_point")
    private int totalPoint;
    @SerializedName("log_vendor")
    private String logVendor;
    @SerializedName("log_id")
    private String logId;
    @SerializedName("contact_num")
    private String contactNum;

    public String getOrderNo() {
        return orderNo;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getTitle() {
        return title;
    }

    public int getPoint() {
        return point;
    }

    public int getNums() {
        return nums;
    }

    public int getTotalPoint() {
        return totalPoint;
    }

    public String getLogVendor() {
        return logVendor;
    }

    public String getLogId() {
        return logId;
    }

    public String getContactNum() {
        return contactNum;
    }
}
