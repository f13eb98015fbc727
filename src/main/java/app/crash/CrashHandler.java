/*
 * Handles uncaught exceptions for the process. It tells every registered crash listener, then
 * either passes the crash to the handler it replaced or schedules a relaunch of the current
 * activity, and then kills the process. Without a storage path it skips the listeners and only
 * delegates.
 */
package app.crash;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import app.analytics.AnalyticsSdk;
import app.forceupdate.Logger;
import app.lifecycle.ActivityTracker;
import app.storage.StoragePaths;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static String TAG = "SDK_ExceptionHandler";
    public boolean restarting = false;
    public Thread.UncaughtExceptionHandler defaultHandler;
    public CrashObservable observable;

    public CrashHandler(Thread.UncaughtExceptionHandler defaultHandler, CrashObservable observable) {
        this.defaultHandler = defaultHandler;
        this.observable = observable;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // This is read again on each crash, so a change to the restart setting applies to the next
        // crash.
        restarting = CrashModule.isRestartEnabled();
        if (StoragePaths.filePath == null) {
            Logger.debug(TAG, "file path is error");
            defaultHandler.uncaughtException(thread, ex);
            return;
        }
        observable.notifyCrash(thread, ex);
        if (!restarting) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // The relaunch target is the activity class the tracker holds as current at crash
            // time, and the extra marks this launch as a crash restart.
            Intent restartApp = new Intent(AnalyticsSdk.appContext, ActivityTracker.getInstance().getCurrentActivity().getClass());
            restartApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            restartApp.putExtra("crash", true);
            PendingIntent restartIntent = PendingIntent.getActivity(AnalyticsSdk.appContext, 0, restartApp, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager mgr = (AlarmManager) AnalyticsSdk.appContext.getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent); // 1秒钟后重启应用
        }
        // Both branches reach this point, so the process also ends here if the default handler
        // returns.
        Process.killProcess(Process.myPid());
        System.exit(10);
    }
}
