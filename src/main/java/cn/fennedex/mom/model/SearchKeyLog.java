package cn.fennedex.mom.model;

import com.google.gson.annotations.SerializedName;

/**
 * One search keyword. Group 1 is the local history; hot words from the server carry another
 * group id.
 */
public class SearchKeyLog {
    /**
     * Has a setter but no getter; keyword and groupId are what callers read.
     */
    private int id;
    private String keyword;
    @SerializedName("group_id")
    private int groupId;

    public void setId(int id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
