/*
 * Gathers a new post's title, reason, topic id and files through setters. The getters hand the
 * values back unchanged for sending.
 */
package cn.fennedex.mom.model;

import java.io.File;
import java.util.HashMap;

/**
 * A new post as sent by HttpApi.saveRecommend. lng, lat, tag and poi have no setter and are sent
 * as null.
 */
public class Recommend {
    private String title;
    private String reason;
    private String topicId;
    private String lng;
    private String lat;
    private String tag;
    private String poi;
    /**
     * Maps a key to each file to upload; null until setFiles is called.
     */
    private HashMap<String, File> files;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }

    public String getTag() {
        return tag;
    }

    public String getPoi() {
        return poi;
    }

    public HashMap<String, File> getFiles() {
        return files;
    }

    /**
     * Stores the given map itself, so changing that map afterwards changes what this post will
     * send.
     */
    public void setFiles(HashMap<String, File> files) {
        this.files = files;
    }
}
