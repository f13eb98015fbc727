/*
 * Reads the device's Android ID string from secure settings through the context's content
 * resolver.
 */
package base.sdk.util.common;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtil {
    /** The device's Android ID. */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
