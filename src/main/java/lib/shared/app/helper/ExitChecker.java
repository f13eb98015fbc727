/*
 * Static double-press detector that shares one timestamp across all callers, measured on the
 * uptime clock.
 */
package lib.shared.app.helper;

import android.os.SystemClock;

/**
 * 双击返回键退出的判断
 */
public final class ExitChecker {

    /** 两次按下的最长间隔 */
    private static final long INTERVAL = 2000;

    private static long lastPressTime;

    private ExitChecker() {}

    /**
     * 距上次按下不超过间隔时返回 true；否则记下本次时间并返回 false
     */
    public static boolean isDoublePress() {
        long now = SystemClock.uptimeMillis();
        if (lastPressTime != 0 && now - lastPressTime < INTERVAL) {
            // Resetting after a match means a third quick press starts a new pair instead of also
            // counting as a double.
            lastPressTime = 0;
            return true;
        }
        lastPressTime = now;
        return false;
    }
}
