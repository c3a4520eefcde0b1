/*
 * A user profile parsed from JSON and also built by hand through setters. SerializedName maps
 * snake_case keys to some fields; the others, such as token, password and confirmPassword, use
 * their own names as keys. Up to three children are held as separate birthday, nickname and sex
 * fields rather than as a list. Fields with getters only, such as id, userId, role, avatar and the
 * follow counts, are set only by parsing.
 */
package cn.fennedex.mom.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable {
    /**
     * id and userId are filled from two separate keys, "id" and "user_id"; nothing here links
     * them, so one may be null while the other is set.
     */
    private String id;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("username")
    private String userName;
    @SerializedName("phone")
    private String phoneNum;
    private String token;
    /**
     * password and confirmPassword are plain fields with setters; nothing in this class compares
     * them with each other.
     */
    private String password;
    private String confirmPassword;
    @SerializedName("nickname")
    private String nickName;
    /**
     * sex, role and each child's sex are ints, and they default to 0 when the JSON omits them.
     */
    private int sex;
    private int role;
    private String avatar;
    private String icon;
    private String occupation;
    private String intruction;
    @SerializedName("from_city")
    private Integer fromCity;
    @SerializedName("city_id")
    private String cityId;
    @SerializedName("country_name")
    private String countryName;
    @SerializedName("city_name")
    private String cityName;
    /**
     * babyInfo is read from "babyinfo" as one string and has only a getter; nothing here fills the
     * per-child fields from it.
     */
    @SerializedName("babyinfo")
    private String babyInfo;
    /**
     * The first child's keys carry no number, while the second and third use the "baby2_" and
     * "baby3_" prefixes; supporting a fourth child means another set of fields, getters and
     * setters.
     */
    @SerializedName("baby_birthday")
    private String babyBirthday;
    @SerializedName("baby_nickname")
    private String babyNickName;
    @SerializedName("baby_sex")
    private int babySex;
    @SerializedName("baby2_birthday")
    private String baby2Birthday;
    @SerializedName("baby2_nickname")
    private String baby2NickName;
    @SerializedName("baby2_sex")
    private int baby2Sex;
    @SerializedName("baby3_birthday")
    private String baby3Birthday;
    @SerializedName("baby3_nickname")
    private String baby3NickName;
    @SerializedName("baby3_sex")
    private int baby3Sex;
    @SerializedName("follow_num")
    private int followNum;
    @SerializedName("fans_num")
    private int fansNum;
    /**
     * Read as an int with no setter, and 0 when the key is absent.
     */
    private int followed;

    /**
     * Gson calls this constructor, so each field absent from the JSON keeps its default: null for
     * objects and 0 for ints.
     */
    public User() {
    }

    /**
     * Sets only the user name, phone and token; every other field stays null or 0.
     */
    public User(String userName, String phoneNum, String token) {
        this.userName = userName;
        this.phoneNum = phoneNum;
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getRole() {
        return role;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIcon() {
        return icon;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getIntruction() {
        return intruction;
    }

    public void setIntruction(String intruction) {
        this.intruction = intruction;
    }

    /**
     * Returns null when "from_city" was missing, and unboxing that null into an int throws a
     * NullPointerException.
     */
    public Integer getFromCity() {
        return fromCity;
    }

    public void setFromCity(Integer fromCity) {
        this.fromCity = fromCity;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getBabyInfo() {
        return babyInfo;
    }

    public String getBabyBirthday() {
        return babyBirthday;
    }

    public void setBabyBirthday(String babyBirthday) {
        this.babyBirthday = babyBirthday;
    }

    public String getBabyNickName() {
        return babyNickName;
    }

    public void setBabyNickName(String babyNickName) {
        this.babyNickName = babyNickName;
    }

    public int getBabySex() {
        return babySex;
    }

    public void setBabySex(int babySex) {
        this.babySex = babySex;
    }

    public String getBaby2Birthday() {
        return baby2Birthday;
    }

    public void setBaby2Birthday(String baby2Birthday) {
        this.baby2Birthday = baby2Birthday;
    }

    public String getBaby2NickName() {
        return baby2NickName;
    }

    public void setBaby2NickName(String baby2NickName) {
        this.baby2NickName = baby2NickName;
    }

    public int getBaby2Sex() {
        return baby2Sex;
    }

    public void setBaby2Sex(int baby2Sex) {
        this.baby2Sex = baby2Sex;
    }

    public String getBaby3Birthday() {
        return baby3Birthday;
    }

    public void setBaby3Birthday(String baby3Birthday) {
        this.baby3Birthday = baby3Birthday;
    }

    public String getBaby3NickName() {
        return baby3NickName;
    }

    public void setBaby3NickName(String baby3NickName) {
        this.baby3NickName = baby3NickName;
    }

    public int getBaby3Sex() {
        return baby3Sex;
    }

    public void setBaby3Sex(int baby3Sex) {
        this.baby3Sex = baby3Sex;
    }

    public int getFollowNum() {
        return followNum;
    }

    public int getFansNum() {
        return fansNum;
    }

    public int getFollowed() {
        return followed;
    }
}
