package app.crash;

import app.analytics.AppConfig;
import app.forceupdate.Logger;
import app.hook.UploadCallback;
import app.update.net.HttpTask;
import app.update.net.UpdateRequest;

/**
 * Crash capture and exception reports of the SDK.
 */
public class CrashModule {
    public static final String TAG = "SDK_CrashReporter";

    public enum ReportType { CRASH }

    /** Relaunch the current activity after a crash. */
    public static boolean restartEnabled;

    /** Installs the crash handler in front of the current default handler. */
    public static void init() {
        CrashObservable observable = new CrashObservable();
        observable.addListener(new CrashReporter());
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Thread.getDefaultUncaughtExceptionHandler(), observable));
    }

    public static boolean isRestartEnabled() {
        return restartEnabled;
    }

    /**
     * Sends the report to the collector before returning (at most 3 s), since after a crash the
     * process ends right after the listeners.
     */
    public static void report(String json, ReportType type) {
        Logger.debug(TAG, "report " + type + ": " + json);
        final HttpTask task = new HttpTask(AppConfig.collectorUrl, json, "POST", null);
        Thread sender = new Thread(() -> task.doInBackground());
        sender.start();
        try {
            sender.join(3000);
        } catch (InterruptedException ignored) {
        }
    }

    /** Queues an error message for the next upload. */
    public static void reportException(Exception e) {
        UpdateRequest.getInstance().reportCrash(null, e);
    }

    /** Sends an error message now; the callback gets the outcome. */
    public static void reportExceptionWithCallback(Exception e, UploadCallback callback) {
        UpdateRequest.getInstance().reportError(e, callback);
    }
}
