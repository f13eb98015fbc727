/*
 * Exposes the SDK's public calls through one lazily created shared instance. Each method logs a
 * debug line under TAG and then hands its arguments to another module. Update checks go to
 * UpdateRequest, exception reports go to CrashModule, custom user data goes to AppConfig, and
 * stopping goes to MessageUploader. The class keeps no state besides the instance itself.
 */
package pgy.analytics.api;

import android.app.Activity;

import app.analytics.AppConfig;
import app.crash.CrashModule;
import app.forceupdate.Logger;
import app.hook.UploadCallback;
import app.listener.RequestListener;
import app.listener.UpdateListener;
import app.update.net.UpdateRequest;
import app.upload.MessageUploader;

public class AnalyticsApi {

  public static final String TAG = "PGY_AnalyticsSdkApi";
  public static AnalyticsApi instance = null;

  public static AnalyticsApi getInstance() {
    // The first check skips locking once the instance exists, and the second check inside the lock
    // stops two racing threads from both constructing one.
    if (instance == null) {
      synchronized (AnalyticsApi.class) {
        if (instance == null) {
          instance = new AnalyticsApi();
        }
      }
    }

    return instance;
  }

  public void checkoutApk(Activity activity, UpdateListener listener) {
    Logger.debug(TAG, "user checkout apk version ");
    UpdateRequest.getInstance().checkUpdateWithCallback(activity, listener);
  }

  public void checkoutApkInfo(Activity activity, RequestListener listener) {
    Logger.debug(TAG, "user checkout apk version ");
    UpdateRequest.getInstance().checkUpdateWithListener(activity, listener);
  }

  public void reportException(Exception e) {
    Logger.debug(TAG, "caughtException");
    CrashModule.reportException(e);
  }

  /**
   * Same as reportException, but the callback is handed to CrashModule along with the
   * exception.
   */
  public void reportExceptionWithData(Exception e, UploadCallback callback) {
    Logger.debug(TAG, "caughtException");
    CrashModule.reportExceptionWithCallback(e, callback);
  }

  public void setUserData(String data) {
    Logger.debug(TAG, "user setting User defined data");
    AppConfig.setUserData(data);
  }

  public boolean disable() {
    Logger.debug(TAG, "disable");
    // Returns true whatever stop does, so the result says nothing about success.
    MessageUploader.stop();
    return true;
  }
}
