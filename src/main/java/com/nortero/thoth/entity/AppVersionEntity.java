/*
 * Plain mutable holder for one app release record: where the APK is and how big it is, integer
 * type and flag values, release title and summary text, and both a string version and an integer
 * version code. Each field has one getter and one setter that read or write it with no checks, so
 * any value, including null strings and negative numbers, is kept unchanged.
 */
package com.nortero.thoth.entity;

public class AppVersionEntity {
    /**
     * apkSize : 0
     * apkUrl : string
     * appType : 0
     * delFlag : 0
     * forceUpdate : 0
     * summary : string
     * title : string
     * version : string
     * versionCode : 0
     */

    private long apkSize;
    private String apkUrl;
    private int appType;
    private int delFlag;
    private int forceUpdate;
    private String summary;
    private String title;
    /**
     * validTime is the only field missing from the key sample block above; like the other strings
     * it stays null until set.
     */
    private String validTime;
    private String version;
    private int versionCode;

    /**
     * The size is the only long field here, so sizes past the int range are kept whole.
     */
    public long getApkSize() {
        return apkSize;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public int getAppType() {
        return appType;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getValidTime() {
        return validTime;
    }

    public String getVersion() {
        return version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }


}
