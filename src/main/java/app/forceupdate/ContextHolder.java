package app.forceupdate;

import android.content.Context;

import app.analytics.AnalyticsSdk;

/**
 * The SDK's persisted key/value store (shared preferences of the app context).
 */
public final class ContextHolder {
    public static final String PREFS = "analytics_sdk";

    public static void putString(String key, String value) {
        AnalyticsSdk.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
