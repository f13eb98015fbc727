/*
 * Pairs a month string with an int count, read and written through plain getters and setters with
 * no checks.
 */
package com.nortero.thoth.entity;

/**
 * 月新增受试人数
 */
public class PPatientMonthResp {


    /**
     * num : 0
     */

    private String month;
    private int num;

    public String getMonth() {
        return month;
    }

    public int getNum() {
        return num;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
