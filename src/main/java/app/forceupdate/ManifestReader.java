package app.forceupdate;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the SDK key (meta-data ANALYTICS_SDK_KEY) and the app name from the manifest.
 */
public final class ManifestReader {
    public static final String SDK_KEY = "ANALYTICS_SDK_KEY";

    /** The key, or null when the manifest has none. */
    public static String getSdkKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(SDK_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The application label. */
    public static String getAppName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }
}
