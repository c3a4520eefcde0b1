package cn.fennedex.mom.model;

import com.google.gson.annotations.SerializedName;

/**
 * One change of the user's points. reason is JSON text; ScoreDetailActivity parses it into
 * reasons.
 */
public class Point {
    private int point;
    private String reason;
    @SerializedName("create_time")
    private String createTime;
    /**
     * Marked transient, so Gson skips it. It stays null until setReasons is called with the parsed
     * reason.
     */
    private transient Reason reasons;

    public int getPoint() {
        return point;
    }

    public String getReason() {
        return reason;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Reason getReasons() {
        return reasons;
    }

    public void setReasons(Reason reasons) {
        this.reasons = reasons;
    }
}
