package cn.fennedex.mom.model;

import com.google.gson.annotations.SerializedName;

/**
 * A message of the current user. For a message from another user (userId not "0") content holds
 * the sender as JSON, which MessageListActivity parses into user.
 */
public class Message {
    /**
     * "0" means the message is not from another user; any other value means content holds the
     * sender.
     */
    @SerializedName("user_id")
    private String userId;
    private String category;
    @SerializedName("post_id")
    private String postId;
    private String content;
    private User user;

    public String getUserId() {
        return userId;
    }

    public String getCategory() {
        return category;
    }

    public String getPostId() {
        return postId;
    }

    public String getContent() {
        return content;
    }

    public User getUser() {
        return user;
    }

    /**
     * Set after content has been parsed into a User; see the class comment.
     */
    public void setUser(User user) {
        this.user = user;
    }
}
