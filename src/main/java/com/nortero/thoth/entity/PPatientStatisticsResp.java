/*
 * Holds six int counts named comeOff, done, inGroup, remove, screen and siteNum, each with an
 * unchecked getter and setter. It has the same fields and accessors as PatientStatisticsResp but
 * is a separate type, so an instance of one cannot be assigned to the other.
 */
package com.nortero.thoth.entity;

public class PPatientStatisticsResp {

    /**
     * comeOff : 0
     * done : 0
     * inGroup : 0
     * remove : 0
     * screen : 0
     * siteNum : 0
     */

    private int comeOff;
    /**
     * Every count defaults to 0 until set, so a count that was never set reads the same as a real
     * zero.
     */
    private int done;
    private int inGroup;
    private int remove;
    private int screen;
    private int siteNum;

    public int getComeOff() {
        return comeOff;
    }

    public int getDone() {
        return done;
    }

    public int getInGroup() {
        return inGroup;
    }

    public int getRemove() {
        return remove;
    }

    public int getScreen() {
        return screen;
    }

    public int getSiteNum() {
        return siteNum;
    }

    public void setComeOff(int comeOff) {
        this.comeOff = comeOff;
    }

    public void setDone(int done) {
        this.done = done;
    }

    public void setInGroup(int inGroup) {
        this.inGroup = inGroup;
    }

    public void setRemove(int remove) {
        this.remove = remove;
    }

    public void setScreen(int screen) {
        this.screen = screen;
    }

    public void setSiteNum(int siteNum) {
        this.siteNum = siteNum;
    }
}
