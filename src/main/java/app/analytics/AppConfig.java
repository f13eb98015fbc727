package app.analytics;

import java.util.EnumSet;
import java.util.Set;

import app.type.ActionType;

/**
 * The SDK's runtime settings.
 */
public final class AppConfig {
    /** Collector base URL (the collector_url setting), ending in "/". */
    public static String collectorUrl;
    /** Local start of the session (epoch ms); 0 before the SDK starts. */
    public static long sessionTime;
    /** Local clock minus server clock (ms), from the server time sync. */
    public static long timeOffset;
    /** Clock differences below this (ms) are taken as none. */
    public static long timeTolerance = 1000;
    /** The app's own data (JSON text) added to every message; null for none. */
    public static String userData;
    public static Set<ActionType> enabledActions = EnumSet.allOf(ActionType.class);

    /** The session start, or 0 before the SDK starts; it stays the same for the whole launch. */
    public static long getSessionTime() {
        return sessionTime;
    }

    public static void setTimeOffset(long offset) {
        timeOffset = offset;
    }

    public static void setUserData(String data) {
        userData = data;
    }

    public static boolean isActionEnabled(ActionType type) {
        return enabledActions.contains(type);
    }
}
