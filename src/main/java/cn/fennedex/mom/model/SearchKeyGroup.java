/*
 * Groups SearchKeyLog entries under an integer groupId; logs stays null until setLogs is called,
 * since nothing here creates the list.
 */
package cn.fennedex.mom.model;

import java.util.ArrayList;

public class SearchKeyGroup {

    private int groupId;

    private ArrayList<SearchKeyLog> logs;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public ArrayList<SearchKeyLog> getLogs() {
        return logs;
    }

    public void setLogs(ArrayList<SearchKeyLog> logs) {
        this.logs = logs;
    }
}
