package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.lifecycle.SdkRegister;
import app.lifecycle.WindowHooker;
import app.report.ReportListener;
import app.storage.StoragePaths;
import app.update.net.UpdateRequest;

import com.nortero.thoth.R;

/**
 * Entry of the analytics / crash / update SDK.
 */
public class AnalyticsSdk {
    public static Context appContext;
    /** Also told of every page event, as JSON; optional. */
    public static ReportListener listener;

    /**
     * Starts the SDK once: settings, crash capture, device info, activity tracking and the
     * uploader (SdkRegister), the server clock sync, and the start-time hook on the next
     * activity created.
     */
    public static synchronized void init(Application application) {
        if (appContext != null) {
            return;
        }
        appContext = application;
        AppConfig.collectorUrl = application.getString(R.string.collector_url);
        AppConfig.sessionTime = System.currentTimeMillis();
        StoragePaths.filePath = application.getFilesDir().getAbsolutePath();
        UpdateRequest.getInstance().setStartTime(System.currentTimeMillis());
        SdkRegister.init();
        UpdateRequest.getInstance().syncServerTime();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                WindowHooker.hookWindowCallback(activity);
                application.unregisterActivityLifecycleCallbacks(this);
            }

            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }
}
