/*
 * Holds the exchange form's data, filled through setters and read back when the exchange is sent.
 * Nothing here checks a field, so blank text or a zero quantity passes through exactly as it was
 * set.
 */
package cn.fennedex.mom.model;

/**
 * A points exchange as submitted from ExChangeActivity.
 */
public class PointOrder {
    private String productId;
    private String productTitle;
    /**
     * point is text while quantity is an int, so working out a total needs point converted to a
     * number first.
     */
    private String point;
    /**
     * Stays 0 until setQuantity is called.
     */
    private int quantity;
    private String receiver;
    private String phone;
    private String address;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
