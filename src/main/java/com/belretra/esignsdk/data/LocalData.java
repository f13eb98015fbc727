package com.belretra.esignsdk.data;

/**
 * The licence decrypted from the app secret.
 */
public class LocalData {
    private String pituLicense;
    private AppDate appDate;

    public String getPituLicense() {
        return pituLicense;
    }

    public AppDate getAppDate() {
        return appDate;
    }

    /** What the licence is bound to, and where it is checked. */
    public static class AppDate {
        private String bundleId;
        private String platform;
        private String url;
        private String feature;

        public String getBundleId() {
            return bundleId;
        }

        public String getPlatform() {
            return platform;
        }

        public String getUrl() {
            return url;
        }

        public String getFeature() {
            return feature;
        }
    }
}
