/*
 * Static accessors for application facts, each reaching the Application through the ActivityStack
 * singleton, so ActivityStack.init must have run before any call. Manifest meta-data, the
 * debuggable flag and package information come from PackageManager. The server address comes from
 * a string resource.
 */
package lib.shared.app.helper;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.nortero.thoth.R;

import lib.shared.app.manager.ActivityStack;

/**
 * 应用信息：服务器地址、渠道、调试标记、版本及包名
 */
public final class AppInfo {

    private AppInfo() {}

    /**
     * 当前服务器地址（设置项 app_server_ip，如 "127.0.0.1:18686"）
     */
    public static String getCurrentIp() {
        return application().getString(R.string.app_server_ip);
    }

    /**
     * 渠道名：清单 meta-data "CHANNEL"，未配置时为空字符串
     */
    public static String getChannelName() {
        try {
            Bundle metaData = application().getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A manifest with no meta-data at all yields a null Bundle, which is handled like a
            // missing CHANNEL key.
            Object channel = metaData == null ? null : metaData.get("CHANNEL");
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isDebug() {
        // Tests the FLAG_DEBUGGABLE bit in the installed app's flags, which the android:debuggable
        // manifest attribute sets.
        return (application().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    public static int getVersionCode() {
        return packageInfo().versionCode;
    }

    public static String getPackageName() {
        return application().getPackageName();
    }

    /**
     * 应用构建时的包名，改包发布时与 getPackageName 不同
     */
    public static String getDefaultPackageName() {
        // Read from the Java package of the generated R class rather than from the installed
        // package.
        return R.class.getPackage().getName();
    }

    private static PackageInfo packageInfo() {
        try {
            return application().getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package is not expected to fail, so the checked exception
            // is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    private static Application application() {
        return ActivityStack.getInstance().getApplication();
    }
}
