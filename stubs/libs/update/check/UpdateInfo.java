// Stand-in for the update-check SDK's answer about the newest build.
package update.check;

import com.google.gson.annotations.SerializedName;

public final class UpdateInfo {

    @SerializedName("buildHaveNewVersion")
    private boolean newVersion;
    @SerializedName("downloadURL")
    private String downloadUrl;
    @SerializedName("buildUpdateDescription")
    private String description;
    @SerializedName("buildVersion")
    private String versionName;
    /**
     * Gson fills these from the reply's data object; missing keys stay null or false.
     */
    @SerializedName("buildVersionNo")
    private String versionCode;

    public boolean hasNewVersion() {
        return newVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getVersionName() {
        return versionName;
    }

    /** The build number, as text */
    public String getVersionCode() {
        return versionCode;
    }
}
