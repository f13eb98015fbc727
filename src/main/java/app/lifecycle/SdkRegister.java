/*
 * Starts the SDK in a fixed order: reads the SDK key from the manifest, initializes crash
 * handling, collects device info, registers activity tracking, then starts the uploader.
 * collectInfo must come before registerLifecycle because it resets refererPage, which
 * ActivityTracker then maintains.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import app.analytics.AnalyticsSdk;
import app.analytics.AppConfig;
import app.crash.CrashModule;
import app.forceupdate.ManifestReader;
import app.storage.StoragePaths;
import app.type.ActionType;
import app.update.net.UpdateRequest;
import app.upload.MessageUploader;

public class SdkRegister {

    public static final String TAG = "PGY_SdkRegister";

    public static String sdkKey;

    public static String getSdkKey(){
        return sdkKey;
    }

    public static void init() {
        Log.d(TAG, "Initialize……");
        sdkKey = ManifestReader.getSdkKey(AnalyticsSdk.appContext);
        CrashModule.init();
        SdkConfig.getInstance().collectInfo();
        try {
            registerLifecycle();
        }catch (Exception e){
            Log.e(TAG,e.getMessage());
        }

        MessageUploader.start();
    }

    public static void registerLifecycle() {
        // Throws an Error rather than an Exception, so the catch in init does not stop it and init
        // ends before MessageUploader.start.
        if (!(AnalyticsSdk.appContext instanceof Application)) {
            throw new Error("PGYER SDK init activity manager throw a Error");
        }
        ActivityTracker.init((Application) AnalyticsSdk.appContext, new ActivityTracker.ActivityListener() {
            @Override
            public void onActivityForeground(Activity currentActivity) {
                // Checked on each activity creation; both the storage flag and the CHECK_UPDATE
                // action must be on.
                if (StoragePaths.updateEnabled && AppConfig.isActionEnabled(ActionType.CHECK_UPDATE)) {
                    Log.d(TAG, "start checkout apk version");
                    UpdateRequest.getInstance().checkUpdate(currentActivity);
                }
            }
        });
    }


}
