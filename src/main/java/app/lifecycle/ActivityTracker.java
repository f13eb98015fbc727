/*
 * Hooks into the Application's activity lifecycle to keep the current activity, show or dismiss
 * the update dialog while tracking is on, and produce page and foreground/background analytics
 * events. Page starts and stops are matched through pageTimes by activity.toString(), and the
 * current and referer page ids are kept in the shared SdkConfig singleton. A running count of
 * started activities decides when the app has gone to the background and when it comes back. init
 * must run before getInstance, which throws an Error otherwise.
 */
package app.lifecycle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import app.analytics.AnalyticsSdk;
import app.DeviceUtils;
import app.forceupdate.ForceUpdateUtils;
import app.forceupdate.JsonUtils;
import app.forceupdate.Logger;
import app.forceupdate.Utils;
import pgy.analytics.model.ErrorData;
import pgy.analytics.model.EventMessage;
import pgy.analytics.model.SessionRecord;
import pgy.analytics.model.WebPerfData;
import app.upload.MessageCache;
import app.upload.MessageUploader;

import java.util.HashMap;
import java.util.Map;

public class ActivityTracker {

    @SuppressLint("StaticFieldLeak")
    public static volatile ActivityTracker instance;
    public static String TAG = "PGY_PgyerActivityManager";
    //监听
    public static ActivityListener listener;

    /**
     * Starts true, so the first started activity is treated as a page view rather than a return
     * from the background.
     */
    public boolean foreground = true;
    public boolean tracking = false;
    /**
     * Open page sessions keyed by activity.toString(); an entry is added on start and removed on
     * stop once its duration event is sent.
     */
    public Map<String, SessionRecord> pageTimes = new HashMap<>();
    /**
     * Number of activities between onActivityStarted and onActivityStopped; reaching 0 marks a
     * move to the background.
     */
    public int activityCount = 0;
    public Activity currentActivity;
    /**
     * Wall-clock millis of the last move to the background, used to compute how long the app
     * stayed hidden.
     */
    public long backgroundTime;
    public LifecycleCallbacks lifecycleCallbacks;

    public ActivityTracker(Application application) {
        super();
        lifecycleCallbacks = new LifecycleCallbacks();
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Only the first call stores the listener and registers callbacks; later calls, even with a
     * different listener, change nothing.
     */
    public static void init(Application application, ActivityListener activityListener) {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    listener = activityListener;
                    instance = new ActivityTracker(application);
                }
            }
        }
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static ActivityTracker getInstance() {
        if (instance == null) {
            throw new Error("PGYER Analytic SDK init PgyerActivityManager is error.");
        }
        return instance;
    }

    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    public boolean isTracking() {
        return tracking;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Logger.debug("activityState-->>", "onActivityCreated:" + activity.toString());
            Logger.debug(TAG, "当前activity=" + activity.getLocalClassName());
            currentActivity = activity;
            if (isTracking()) {
                ForceUpdateUtils.getInstance().showDialog(activity);
            }

            // Runs on every activity creation, not only when the app first opens; the listener
            // must be non-null here because it is called without a check.
            listener.onActivityForeground(currentActivity);

            // lastPage holds the activity name from DeviceUtils, whereas currentPage and
            // refererPage hold activity.toString() ids.
            SdkConfig.getInstance().setLastPage(DeviceUtils.getActivityName(activity));

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Logger.debug("activityState-->>", "onActivityDestroyed:" + activity.toString());
            Logger.debug(TAG, " current activity destroyed=" + activity.getLocalClassName());

            if (isTracking()) {
                ForceUpdateUtils.getInstance().dismissDialog(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Logger.debug("activityState-->>", "onActivityPaused:" + activity.toString());
            Logger.debug(TAG, " current activity paused=" + activity.getLocalClassName());
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Logger.debug("activityState-->>", "onActivityResumed:" + activity.toString());
            currentActivity = activity;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            Logger.debug("activityState-->>", "onActivitySaveInstanceState:" + activity.toString());
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Logger.debug("activityState-->>", "onActivityStarted:" + activity.toString());
            String pageId = activity.toString();
            // Before currentPage is overwritten, the previous page id moves into refererPage, so it
            // names the page this one was opened from.
            if (!TextUtils.isEmpty(SdkConfig.getInstance().getCurrentPage())) {
                SdkConfig.getInstance().setRefererPage(SdkConfig.getInstance().getCurrentPage());
            }
            SdkConfig.getInstance().setCurrentPage(pageId);
            activityCount++;

            // Example: home is pressed at time T, so onActivityStopped sets foreground false and
            // backgroundTime to T; returning at T+5000 reaches this branch and records a hide time
            // of 5000. No SessionRecord is made here, so that activity emits no duration event
            // when it stops.
            if (!foreground) {
                foreground = true;

                ErrorData errorData = new ErrorData();
                errorData.setMessage(1025);
                WebPerfData perfData = new WebPerfData();
                perfData.setHideTime((float) (System.currentTimeMillis() - backgroundTime));
                errorData.setDetail(perfData);
                EventMessage event = Utils.createEvent(1024, errorData);

                Logger.debug(TAG,
                        "生成一条APP切到前台展示数据：" + JsonUtils.toJson(event));
                MessageCache.getInstance().enqueue(event);
            } else {
                // Page start event with show time 0; its message id is saved in the SessionRecord
                // so the later duration event reuses it.
                EventMessage eventMessage = Utils.createPageEvent(0L);
                Logger.debug(TAG,
                        "生成一条Activity显示开始数据：" + JsonUtils.toJson(eventMessage));
                // When AnalyticsSdk.listener is set, it receives the same JSON that is uploaded.
                if (AnalyticsSdk.listener != null) {
                    AnalyticsSdk.listener.onReport(JsonUtils.toJson(eventMessage));
                }
                MessageUploader.uploadOne(eventMessage);
                if (!TextUtils.isEmpty(SdkConfig.getInstance().getRefererPage())) {
                    pageTimes.put(pageId, new SessionRecord(pageId, SdkConfig.getInstance().getRefererPage(), System.currentTimeMillis(), eventMessage.getMessageId()));
                } else {
                    pageTimes.put(pageId, new SessionRecord(pageId, System.currentTimeMillis(), eventMessage.getMessageId()));
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            String pageId = activity.toString();
            Logger.debug(
                    "activityState-->>", "onActivityStopped:" + pageId);
            Logger.debug(TAG, " current activity stop=" + activity.getLocalClassName());
            // backgroundTime is set only when the count drops to 0, and not when the activity is
            // only being recreated for a configuration change.
            activityCount--;
            // Example: rotating the only activity stops it with the count at 0 but
            // isChangingConfigurations true, so foreground stays true and the recreated activity's
            // start takes the page-view branch.
            if (activityCount == 0 && !activity.isChangingConfigurations()) {
                foreground = false;
                backgroundTime = System.currentTimeMillis();

                ErrorData errorData = new ErrorData();
                errorData.setMessage(1026);
                errorData.setDetail(new WebPerfData());
                EventMessage event = Utils.createEvent(1024, errorData);

                Logger.debug(TAG,
                        "生成一条APP切到后台隐藏数据" + JsonUtils.toJson(event));
                MessageCache.getInstance().enqueue(event);

            }
            // Sends the duration of a page that went through the page-view branch: show time is
            // now minus the record's start timestamp. Current and referer URL and route come from
            // the record rather than from SdkConfig, which may already name a later page.
            if (pageTimes.get(pageId) != null) {
                SessionRecord sessionRecord = pageTimes.get(pageId);
                long showTime = System.currentTimeMillis() - sessionRecord.getTimestamp();
                EventMessage eventMessage = Utils.createPageEvent(showTime);
                String refererUrl = null;
                String currentRoute = null;
                String refererRoute = null;

                String currentUrl = sessionRecord.getPageId();
                if (!TextUtils.isEmpty(currentUrl)) {
                    eventMessage.setCurrentUrl(currentUrl);
                    currentRoute = Utils.getRoute(currentUrl);
                    eventMessage.setCurrentRoute(currentRoute);
                }
                String refererPage = sessionRecord.getRefererPage();
                if (!TextUtils.isEmpty(refererPage)) {
                    refererUrl = refererPage;
                    eventMessage.setRefererUrl(refererUrl);
                    refererRoute = Utils.getRoute(refererUrl);
                } else {
                    // refererUrl is cleared when the record has no referer page, and refererRoute
                    // stays null.
                    eventMessage.setRefererUrl(null);
                }
                eventMessage.setRefererRoute(refererRoute);
                eventMessage.setMessageId(sessionRecord.getMessageId());
                Logger.debug(TAG, "生成一条Activity页面展示时间数据：" + JsonUtils.toJson(eventMessage));
                if (AnalyticsSdk.listener != null) {
                    AnalyticsSdk.listener.onReport(JsonUtils.toJson(eventMessage));
                }
                MessageUploader.uploadOne(eventMessage);
                // Removing the entry means a second stop with the same activity id produces no
                // further duration event.
                pageTimes.remove(pageId);
            }
        }
    }

    public interface ActivityListener {

        void onActivityForeground(Activity currentActivity);
    }
}
