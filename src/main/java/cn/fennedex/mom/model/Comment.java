/*
 * One comment as parsed from JSON: the author's id, avatar and nickname, the text and the create
 * time, all kept as strings exactly as sent. It has getters only, so its fields are filled by
 * parsing.
 */
package cn.fennedex.mom.model;

import com.google.gson.annotations.SerializedName;

public class Comment {
    @SerializedName("user_id")
    private String userId;
    private String avatar;
    private String nickname;
    private String content;
    @SerializedName("create_time")
    private String createTime;

    public String getUserId() {
        return userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
