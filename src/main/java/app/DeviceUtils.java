/*
 * Reads device and app facts from Android framework APIs: display metrics, the secure ANDROID_ID
 * setting, build brand and model, a root check by file presence, package version, free storage and
 * memory, and screen orientation. Every method makes a fresh query on each call and the class
 * keeps no state, so each value reflects the moment of the call. The instance and static methods
 * work the same way and differ only in how they are called.
 */
package app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * Device and app facts collected by the analytics SDK.
 */
public class DeviceUtils {

    public DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getModel() {
        return Build.MODEL;
    }

    /** True when an su binary is present. */
    public boolean getRootState() {
        // The check only tests whether a file named su exists in each of these five directories;
        // it returns at the first hit and never runs or reads the file.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sbin/", "/vendor/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Both version getters go through getPackageInfo, so a failed package lookup gives null
        // here instead of an exception.
        return info == null ? null : info.versionName;
    }

    public Integer getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // The return type is the boxed Integer so that null can stand for a failed lookup;
        // otherwise the int versionCode is autoboxed.
        return info == null ? null : info.versionCode;
    }

    private PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for no extra package details, which is enough because only versionName
            // and versionCode are read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getActivityName(Activity activity) {
        return activity.getClass().getName();
    }

    /** Free bytes of the data partition. */
    public static long getFreeDiskSpace() {
        // getAvailableBytes counts the bytes usable by the app on the data partition, which can be
        // less than the partition's raw free space.
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    /** Available memory in bytes. */
    public static long getFreeRam(Context context) {
        // The empty MemoryInfo is filled in place by getMemoryInfo on the next line; availMem is
        // read only after that call.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.availMem;
    }

    public static boolean getPortrait(Context context) {
        // Any orientation other than portrait, including landscape and undefined, gives false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
