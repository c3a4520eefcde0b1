/*
 * Holds one delivery address as a Gson-mapped bean: the receiver, phone, provincial, city,
 * district and street parts, and a default flag. Every field has a getter and a setter, so an
 * address can come from JSON or be built and edited by hand. Being Serializable, it can be put
 * into an Intent extra or a Bundle.
 */
package cn.fennedex.mom.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Address implements Serializable {
    private String id;
    private String receiver;
    private String phone;
    private String provincial;
    private String city;
    private String district;
    private String street;
    /**
     * Kept as the raw int from the "is_default" key and never turned into a boolean here, so
     * callers compare the number themselves; it is 0 when the key is missing.
     */
    @SerializedName("is_default")
    private int isDefault;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getProvincial() {
        return provincial;
    }

    public void setProvincial(String provincial) {
        this.provincial = provincial;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
