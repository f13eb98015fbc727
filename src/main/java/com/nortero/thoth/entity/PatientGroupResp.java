/*
 * Pairs a group name with a count; groupName starts as an empty string rather than null, though
 * setGroupName can still store null.
 */
package com.nortero.thoth.entity;

/**
 * 各组统计结果
 */
public class PatientGroupResp {


    /**
     * groupName : 0
     * num : 0
     */

    private String groupName = "";
    private int num;

    public String getGroupName() {
        return groupName;
    }

    public int getNum() {
        return num;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
