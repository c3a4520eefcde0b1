/*
 * Holds one recommended topic as it comes from the server, with the poster's profile, location,
 * counters and tags. It can be filled in two ways. Gson maps JSON keys to fields through the
 * SerializedName annotations, or the JSONObject constructor copies each key by hand with
 * org.json's opt methods. The two paths differ: the JSONObject constructor leaves attr, theme and
 * user null. Gson fills attr from the key attrrrr, and fills theme and user from keys matching
 * their field names under its default naming. Tags become Tag objects in a mutable list that the
 * getter hands out directly.
 */
package cn.fennedex.mom.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Serializable, so Java serialization of an instance also needs any Tag, Theme and User
 * it refers to to be serializable, or writing it throws NotSerializableException.
 */
public class RecommendTopic implements Serializable {
    private String avatar;
    @SerializedName("baby_birthday")
    private String babyBirthday;
    @SerializedName("baby_sex")
    private int babySex;
    @SerializedName("babyinfo")
    private String babyInfo;
    @SerializedName("city_name")
    private String cityName;
    @SerializedName("city_name_en")
    private String cityEnName;
    @SerializedName("comment_num")
    private int commentNum;
    @SerializedName("country_name")
    private String countryName;
    @SerializedName("country_name_en")
    private String countryEnName;
    @SerializedName("create_time")
    private String createTime;
    @SerializedName("fav_num")
    private int favNum;
    private int followed;
    private String icon;
    private String id;
    @SerializedName("is_fav")
    private int isFav;
    @SerializedName("is_like")
    private int isLike;
    /**
     * Coordinates are kept as the strings the server sent; nothing here parses them into numbers
     * or checks their range.
     */
    private String lat;
    private String lng;
    private String nickname;
    private String poi;
    @SerializedName("praise_num")
    private int praiseNum;
    private String reason;
    private int status;
    @SerializedName("tags")
    private ArrayList<Tag> tags;
    private String title;
    @SerializedName("topic_id")
    private String topicId;
    @SerializedName("update_time")
    private String updateTime;
    @SerializedName("user_badge")
    private String userBadge;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_level")
    private int userLevel;
    @SerializedName("user_point")
    private int userPoint;
    /**
     * Gson reads this from the key attrrrr, not attr, and the JSONObject constructor never sets
     * it, so only Gson or setAttr fills it.
     */
    @SerializedName("attrrrr")
    private String attr;

    /**
     * No SerializedName on these two, so Gson matches the keys theme and user by field name;
     * neither constructor sets them, and otherwise only the setters do.
     */
    private Theme theme;
    private User user;

    /**
     * Gson uses a no-arg constructor when one exists, so a topic whose JSON has no tags key still
     * ends up with an empty list rather than null.
     */
    public RecommendTopic() {
        tags = new ArrayList<>();
    }

    /**
     * Copies every key with opt methods, so a missing key never throws: String fields get an empty
     * string and int fields get 0. Only the tag parsing below can fail, and that failure is caught
     * here, so this constructor does not throw JSONException.
     */
    public RecommendTopic(JSONObject json) {
        avatar = json.optString("avatar");
        babyBirthday = json.optString("baby_birthday");
        // optInt also yields 0 when the value is present but not a number, so a 0 here cannot tell
        // a real zero from a missing or bad value.
        babySex = json.optInt("baby_sex");
        babyInfo = json.optString("babyinfo");
        cityName = json.optString("city_name");
        cityEnName = json.optString("city_name_en");
        commentNum = json.optInt("comment_num");
        countryName = json.optString("country_name");
        countryEnName = json.optString("country_name_en");
        createTime = json.optString("create_time");
        favNum = json.optInt("fav_num");
        followed = json.optInt("followed");
        icon = json.optString("icon");
        id = json.optString("id");
        isFav = json.optInt("is_fav");
        isLike = json.optInt("is_like");
        lat = json.optString("lat");
        lng = json.optString("lng");
        nickname = json.optString("nickname");
        poi = json.optString("poi");
        praiseNum = json.optInt("praise_num");
        reason = json.optString("reason");
        status = json.optInt("status");
        title = json.optString("title");
        topicId = json.optString("topic_id");
        updateTime = json.optString("update_time");
        userBadge = json.optString("user_badge");
        userId = json.optString("user_id");
        userLevel = json.optInt("user_level");
        userPoint = json.optInt("user_point");


        // Created before the try, so tags is an empty list, not null, when parsing fails at any
        // point.
        tags = new ArrayList<Tag>();
        try {
            // optString turns the tags value back into text, and JSONArray parses that text again.
            // If the key is missing or its text is not an array, the constructor throws
            // JSONException and tags stays empty. A tags array holding two objects yields two Tag
            // entries.
            JSONArray tagArray = new JSONArray(json.optString("tags"));

            for(int i = 0; i < tagArray.length(); i++ ){
                // getJSONObject throws if an element is not an object; the loop stops there but
                // keeps the tags already added, so an array of object, number, object yields one
                // Tag.
                JSONObject tagJson=tagArray.getJSONObject(i);
                Tag tag = new Tag(tagJson);
                tags.add(tag);
            }
        } catch (JSONException e) {
            // The error is only printed; the caller gets a topic with whatever tags were parsed
            // and no signal that any were dropped.
            e.printStackTrace();
        }

    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Theme getTheme() {
        return theme;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBabyBirthday() {
        return babyBirthday;
    }

    public void setBabyBirthday(String babyBirthday) {
        this.babyBirthday = babyBirthday;
    }

    public String getBabyInfo() {
        return babyInfo;
    }

    public void setBabyInfo(String babyInfo) {
        this.babyInfo = babyInfo;
    }

    public int getBabySex() {
        return babySex;
    }

    public void setBabySex(int babySex) {
        this.babySex = babySex;
    }

    public String getCityEnName() {
        return cityEnName;
    }

    public void setCityEnName(String cityEnName) {
        this.cityEnName = cityEnName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public String getCountryEnName() {
        return countryEnName;
    }

    public void setCountryEnName(String countryEnName) {
        this.countryEnName = countryEnName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getFavNum() {
        return favNum;
    }

    public void setFavNum(int favNum) {
        this.favNum = favNum;
    }

    public int getFollowed() {
        return followed;
    }

    public void setFollowed(int followed) {
        this.followed = followed;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsFav() {
        return isFav;
    }

    public void setIsFav(int isFav) {
        this.isFav = isFav;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPoi() {
        return poi;
    }

    public void setPoi(String poi) {
        this.poi = poi;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes tags changes this topic;
     * after setTags(null) it returns null.
     */
    public ArrayList<Tag> getTags() {
        return tags;
    }

    public void setTags(ArrayList<Tag> tags) {
        this.tags = tags;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUserBadge() {
        return userBadge;
    }

    public void setUserBadge(String userBadge) {
        this.userBadge = userBadge;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public int getUserPoint() {
        return userPoint;
    }

    public void setUserPoint(int userPoint) {
        this.userPoint = userPoint;
    }

    @Override
    public String toString() {
        // Prints every field except theme and user; tags is printed through ArrayList.toString,
        // which calls each Tag's toString.
        return "RecommendTopic{" +
                "attr='" + attr + '\'' +
                ", avatar='" + avatar + '\'' +
                ", babyBirthday='" + babyBirthday + '\'' +
                ", babySex=" + babySex +
                ", babyInfo='" + babyInfo + '\'' +
                ", cityName='" + cityName + '\'' +
                ", cityEnName='" + cityEnName + '\'' +
                ", commentNum=" + commentNum +
                ", countryName='" + countryName + '\'' +
                ", countryEnName='" + countryEnName + '\'' +
                ", createTime='" + createTime + '\'' +
                ", favNum=" + favNum +
                ", followed=" + followed +
                ", icon='" + icon + '\'' +
                ", id='" + id + '\'' +
                ", isFav=" + isFav +
                ", isLike=" + isLike +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                ", nickname='" + nickname + '\'' +
                ", poi='" + poi + '\'' +
                ", praiseNum=" + praiseNum +
                ", reason='" + reason + '\'' +
                ", status=" + status +
                ", tags=" + tags +
                ", title='" + title + '\'' +
                ", topicId='" + topicId + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", userBadge='" + userBadge + '\'' +
                ", userId='" + userId + '\'' +
                ", userLevel=" + userLevel +
                ", userPoint=" + userPoint +
                '}';
    }
}
