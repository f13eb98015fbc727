/*
 * A mutable holder for the update-check result: public fields with one setter per field, and no
 * getters, checks or logic. Callers may set fields directly or through the setters. Booleans start
 * as false, the int as 0 and the strings as null until they are set.
 */
package app.entity;

/**
 * The SDK's update-check result.
 */
public class UpdateInfo {
    public boolean needForceUpdate;
    public boolean buildHaveNewVersion;
    public String downloadUrl;
    public String buildUpdateDescription;
    public String buildVersionNo;
    public String buildShortcutUrl;
    public int buildBuildVersion;
    public String forceUpdateVersion;
    public String forceUpdateVersionNo;
    public String buildVersion;

    /**
     * Each setter stores its value exactly as given and accepts null strings, so a missing value
     * stays null.
     */
    public void setNeedForceUpdate(boolean needForceUpdate) {
        this.needForceUpdate = needForceUpdate;
    }

    public void setBuildHaveNewVersion(boolean buildHaveNewVersion) {
        this.buildHaveNewVersion = buildHaveNewVersion;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setBuildUpdateDescription(String buildUpdateDescription) {
        this.buildUpdateDescription = buildUpdateDescription;
    }

    public void setBuildVersionNo(String buildVersionNo) {
        this.buildVersionNo = buildVersionNo;
    }

    public void setBuildShortcutUrl(String buildShortcutUrl) {
        this.buildShortcutUrl = buildShortcutUrl;
    }

    public void setBuildBuildVersion(int buildBuildVersion) {
        this.buildBuildVersion = buildBuildVersion;
    }

    public void setForceUpdateVersion(String forceUpdateVersion) {
        this.forceUpdateVersion = forceUpdateVersion;
    }

    public void setForceUpdateVersionNo(String forceUpdateVersionNo) {
        this.forceUpdateVersionNo = forceUpdateVersionNo;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }
}
