/*
 * Singleton over a private SharedPreferences file that holds the login token, user ID,
 * privacy-consent flag, last IP and last project ID. Each getter returns a default when its key is
 * absent: an empty string, or true for first use. Each setter writes with apply. clearUser drops
 * only the token and the user ID and keeps the other values.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;

import lib.shared.app.manager.ActivityStack;

/**
 * 持久化的用户设置（SharedPreferences）
 */
public final class UserSettings {

    private static final String KEY_TOKEN = "token";
    private static final String KEY_FIRST_USE = "first_use";
    private static final String KEY_LAST_IP = "last_ip";
    private static final String KEY_LAST_PROJECT_ID = "last_project_id";
    private static final String KEY_USER_ID = "user_id";

    private static UserSettings instance;

    private final SharedPreferences preferences;

    private UserSettings(Context context) {
        preferences = context.getSharedPreferences("user_settings", Context.MODE_PRIVATE);
    }

    /**
     * The instance is created lazily under the class lock from the application that ActivityStack
     * returns, and the first instance is kept for the process.
     */
    public static synchronized UserSettings getInstance() {
        if (instance == null) {
            instance = new UserSettings(ActivityStack.getInstance().getApplication());
        }
        return instance;
    }

    public String getToken() {
        return preferences.getString(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        // apply writes to disk in the background, while a read made right afterwards already sees
        // the new value in memory.
        preferences.edit().putString(KEY_TOKEN, token).apply();
    }

    /**
     * 尚未同意隐私政策时为 true
     */
    public boolean isFirstUse() {
        return preferences.getBoolean(KEY_FIRST_USE, true);
    }

    public void setFirstUse(boolean firstUse) {
        preferences.edit().putBoolean(KEY_FIRST_USE, firstUse).apply();
    }

    public String getLastIp() {
        return preferences.getString(KEY_LAST_IP, "");
    }

    public void setLastIp(String lastIp) {
        preferences.edit().putString(KEY_LAST_IP, lastIp).apply();
    }

    public String getLastProjectId() {
        return preferences.getString(KEY_LAST_PROJECT_ID, "");
    }

    public void setLastProjectId(String projectId) {
        preferences.edit().putString(KEY_LAST_PROJECT_ID, projectId).apply();
    }

    public String getUserId() {
        return preferences.getString(KEY_USER_ID, "");
    }

    public void setUserId(String userId) {
        preferences.edit().putString(KEY_USER_ID, userId).apply();
    }

    /**
     * 退出登录或注销时清除登录令牌与用户 ID
     */
    public void clearUser() {
        // Both removals go in one edit, so they are applied together.
        preferences.edit().remove(KEY_TOKEN).remove(KEY_USER_ID).apply();
    }
}
