package app.forceupdate;

import app.lifecycle.SdkConfig;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Ids and number parsing for the SDK.
 */
public final class DeviceIds {

    /** Occurrences of part in text. */
    public static int countOf(String text, String part) {
        int count = 0;
        for (int i = text.indexOf(part); i >= 0 && !part.isEmpty(); i = text.indexOf(part, i + part.length())) {
            count++;
        }
        return count;
    }

    /** The number, or null when text is not one. */
    public static Double toDouble(String text) {
        try {
            return Double.valueOf(text);
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    public static Long toLong(String text) {
        try {
            return Long.valueOf(text);
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    /** The same id for this device and session start, a new one for each session. */
    public static String toSessionId(long sessionTime) {
        String seed = SdkConfig.getInstance().getAppInfo().getDeviceId() + ":" + sessionTime;
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
