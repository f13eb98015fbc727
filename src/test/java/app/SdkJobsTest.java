/*
 * Tests the analytics, crash and update SDK end to end under Robolectric, using the collector
 * server, consent(), waitFor, shows and start helpers inherited from JobTestBase. Each test starts
 * the SDK either through consent() or through the splash page's confirm button. It then drives
 * activities with controllers and reads what reached the collector, either as raw bodies through
 * sent() or as JSON events flattened by events(). Uploads run off the calling thread, so results
 * are awaited with waitFor rather than checked at once. The SDK keeps its state in static
 * singletons, so the @Before method shortens the upload interval and the @After method clears
 * those singletons and the crash handler before the next test.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nortero.thoth.JobTestBase;
import com.nortero.thoth.ui.account.activity.LoginActivity;
import com.nortero.thoth.ui.main.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.AnalyticsSdk;
import app.analytics.AppConfig;
import app.crash.CrashHandler;
import app.crash.CrashObservable;
import app.entity.UpdateInfo;
import app.forceupdate.ForceUpdateUtils;
import app.forceupdate.Logger;
import app.hook.UploadCallback;
import app.hook.WindowCallbackWrapper;
import app.lifecycle.ActivityTracker;
import app.lifecycle.SdkConfig;
import app.listener.RequestListener;
import app.listener.UpdateListener;
import app.storage.StoragePaths;
import app.update.net.UpdateRequest;
import app.update.net.UploadFileTask;
import app.upload.MessageCache;
import app.upload.MessageUploader;
import pgy.analytics.api.AnalyticsApi;
import pgy.analytics.model.ErrorData;
import pgy.analytics.model.EventMessage;
import pgy.analytics.model.WebPerfData;
import pgy.analytics.sensor.ShakeDetector;

/** The analytics, crash and update SDK, started as the app starts it (consent, then activities). */
public class SdkJobsTest extends JobTestBase {
    /**
     * Read when the class loads, before any test's consent installs a CrashHandler, so stopSdk can
     * put back the runner's own handler; otherwise one test's CrashHandler would stay installed
     * into the next.
     */
    private static final Thread.UncaughtExceptionHandler HOST_HANDLER = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * Collector address the tests switch to when an upload must fail; setting
     * AppConfig.collectorUrl back from the collector_url resource restores delivery.
     */
    private static final String DEAD = "http://127.0.0.1:1/collector/";

    @Before
    public void quickUploads() {
        // Set before the test body runs, so the uploader that consent starts already uses a
        // one-second interval and the waitFor conditions on collected events are met quickly.
        MessageUploader.uploadIntervalSeconds = 1;
    }

    /** The SDK starts once per process: each test is a new launch, so its singletons are let go. */
    @After
    public void stopSdk() {
        // The uploader is stopped first, so no scheduled upload runs while the singletons below
        // are being cleared.
        MessageUploader.stop();
        AnalyticsSdk.appContext = null;
        AnalyticsSdk.listener = null;
        ActivityTracker.instance = null;
        MessageCache.cache = null;
        SdkConfig.instance = null;
        UpdateRequest.instance = null;
        ForceUpdateUtils.instance = null;
        AppConfig.userData = null;
        // serverClockSync sets these to 999999 and -1; putting back 0 and 1000 keeps that offset
        // and tolerance out of later tests.
        AppConfig.timeOffset = 0;
        AppConfig.timeTolerance = 1000;
        // loggerSwitchAndSplit turns logging on, and its first assertion needs it off at the start
        // of each test.
        Logger.enabled = false;
        Thread.setDefaultUncaughtExceptionHandler(HOST_HANDLER);
    }

    /**
     * Matches raw bodies, so it also sees multipart uploads that events() drops.
     */
    private boolean sent(String text) {
        return server.collected().stream().anyMatch(b -> b.contains(text));
    }

    /** The events the collector stored (batches flattened). */
    private List<JSONObject> events() {
        List<JSONObject> out = new ArrayList<>();
        for (String body : server.collected()) {
            try {
                // A body starting with "[" is a batch array; any other body is parsed as one
                // object and wrapped in a one-element array, so both shapes flatten alike. Bodies
                // that are not JSON, such as file uploads, throw JSONException and are skipped.
                JSONArray a = body.startsWith("[") ? new JSONArray(body) : new JSONArray().put(new JSONObject(body));
                for (int i = 0; i < a.length(); i++) {
                    out.add(a.getJSONObject(i));
                }
            } catch (JSONException notJson) {
                // multipart uploads
            }
        }
        return out;
    }

    private boolean event(Predicate<JSONObject> p) {
        return events().stream().anyMatch(p);
    }

    private static int code(JSONObject e) {
        // optInt gives 0 when data has no message, so such an event matches none of the codes
        // tested here.
        return e.optJSONObject("data").optInt("message");
    }

    private static String route(JSONObject e) {
        // optString gives "" when the field is absent, so an event without a route fails every
        // route comparison.
        return e.optString("currentRoute");
    }

    private ActivityController<SplashActivity> splash() {
        // setup() takes the page through create, start and resume, so the SDK's activity tracker
        // sees it as the current page.
        return Robolectric.buildActivity(SplashActivity.class).setup();
    }

    /** Publishes 1.1.0 (versionCode 2; the app is 1.0.0, code 1) in the stand-in's store. */
    @SuppressWarnings("unchecked")
    private void publish(boolean forced) throws ReflectiveOperationException {
        // Reaches the server's private store field and its versions list by reflection, then
        // appends one release record. forceUpdate becomes 1 or 0 from forced, which decides
        // between the blocking dialog and the notification tests below.
        Field store = server.getClass().getDeclaredField("store");
        store.setAccessible(true);
        Field versions = store.getType().getDeclaredField("versions");
        versions.setAccessible(true);
        ((List<JsonObject>) versions.get(store.get(server))).add(JsonParser.parseString("{appType:'0',delFlag:0,"
                + "validTime:'2024-02-01 00:00:00',versionCode:2,version:'1.1.0',summary:'修复问题',"
                + "apkUrl:'files/thoth-1.1.0.apk',forceUpdate:" + (forced ? 1 : 0) + "}").getAsJsonObject());
    }

    /** Consent starts the SDK: crash capture, device facts, tracking and the uploader. */
    @Test
    public void sdkStartsOnConsent() {
        consent();
        // Consent installs the SDK's crash handler as the process-wide default.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertEquals("Android", SdkConfig.getInstance().getAppInfo().getOsType());
        assertEquals("1.0.0", SdkConfig.getInstance().getAppInfo().getAppVersion());
        SplashActivity activity = splash().get();
        assertSame(activity, ActivityTracker.getInstance().getCurrentActivity());
        // The page view has code 257, and its deviceData carries the same app version that
        // SdkConfig reports.
        waitFor("page view", () -> event(e -> route(e).equals("/SplashActivity") && code(e) == 257
                && e.optJSONObject("deviceData").optString("appversion").equals("1.0.0")));
    }

    /** On a first start, page views with referrer and duration, then background and return to foreground; a rotation is neither. */
    @Test
    public void pagesAndForegroundAreTracked() {
        // No consent() call here: the SDK is started by clicking the confirm button of the dialog
        // the splash page shows.
        ActivityController<SplashActivity> splash = splash();
        ShadowDialog.getLatestDialog().findViewById(com.nortero.thoth.R.id.btn_confirm).performClick();
        MessageUploader.stop();
        // Runs three seconds of main-looper work on the splash page, after which its started
        // intent is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent intent = shadowOf(splash.get()).getNextStartedActivity();
        // The login page is built from the splash page's own intent, so the referrer of its page
        // view is that splash instance's toString.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        splash.pause().stop().destroy();
        waitFor("login view", () -> event(e -> route(e).equals("/LoginActivity")
                && e.optString("refererURL").equals(splash.get().toString())));
        waitFor("splash duration", () -> event(e -> route(e).equals("/SplashActivity")
                && e.optJSONObject("data").optJSONObject("detail").has("view")));
        // Moving from one page to the next while the app stays visible produces no 1026 event.
        assertFalse(event(e -> code(e) == 1026));
        login.pause().stop();
        // Stopping the only visible page and then restarting it is the background-and-return case
        // that the next wait expects.
        login.restart().resume();
        MessageUploader.uploadPending();
        waitFor("background and foreground", () -> event(e -> code(e) == 1026) && event(e -> code(e) == 1025
                && e.optJSONObject("data").optJSONObject("detail").has("hide")));

        String rotated = login.get().toString();
        // A recreated page logs a fresh page view whose referrer is the old instance, but the
        // count of exactly one 1026 event shows that a rotation is not treated as leaving the
        // foreground.
        login.recreate();
        MessageUploader.uploadPending();
        waitFor("recreated page view", () -> event(e -> route(e).equals("/LoginActivity") && code(e) == 257
                && e.optString("refererURL").equals(rotated)));
        assertEquals(1, events().stream().filter(e -> code(e) == 1026).count());
    }

    /** A batch the collector did not take is kept (and persisted) and sent first next time; one in flight is not sent again. */
    @Test
    public void failedBatchIsKeptAndResent() {
        consent();
        // With the timer stopped, batches leave only on explicit uploadPending calls, so the test
        // controls what each batch holds.
        MessageUploader.stop();
        AppConfig.collectorUrl = DEAD;
        UpdateRequest.getInstance().reportCrash(null, new IllegalStateException("first"));
        MessageUploader.uploadPending();
        // After the failed upload, the single crash report returns to the pending list instead of
        // being lost.
        waitFor("restored", () -> MessageCache.getInstance().getPending().size() == 1);
        // The kept batch is also written to the analytics_sdk preferences under
        // key_name_no_upload_msg.
        String kept = RuntimeEnvironment.getApplication().getSharedPreferences("analytics_sdk", Context.MODE_PRIVATE)
                .getString("key_name_no_upload_msg", "");
        assertTrue(kept.contains("IllegalStateException: first"));
        AppConfig.collectorUrl = RuntimeEnvironment.getApplication().getString(com.nortero.thoth.R.string.collector_url);
        UpdateRequest.getInstance().reportCrash(null, new IllegalStateException("second"));
        MessageUploader.uploadPending();
        waitFor("resent", () -> sent("first"));
        String batch = server.collected().stream().filter(b -> b.contains("first")).findFirst().get();
        // The restored report is sent in the same batch as the new one and ahead of it.
        assertTrue(batch.indexOf("first") < batch.indexOf("second"));
        // Waiting until nothing is in flight makes the next phase start with an empty uploading
        // set.
        waitFor("batch done", () -> MessageCache.getInstance().uploading.isEmpty());

        UpdateRequest.getInstance().reportCrash(null, new IllegalStateException("third"));
        MessageUploader.uploadPending();
        UpdateRequest.getInstance().reportCrash(null, new IllegalStateException("fourth"));
        MessageUploader.uploadPending(); // the first batch is still in flight
        waitFor("both sent", () -> sent("fourth") && MessageCache.getInstance().uploading.isEmpty());
        // The third report is in flight when the second uploadPending runs, and it reaches the
        // collector only once: a message already being uploaded is not put into another batch.
        assertEquals(1, server.collected().stream().filter(b -> b.contains("IllegalStateException: third")).count());
    }

    /** A forced release puts a dialog that cannot be cancelled on this and every next page. */
    @Test
    public void forcedUpdateBlocksEveryPage() throws Exception {
        // The release is published before consent, so the update check made at start finds it.
        publish(true);
        consent();
        ActivityController<SplashActivity> splash = splash();
        waitFor("force dialog", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ActivityTracker.getInstance().isTracking());
        assertTrue(shows(dialog.getWindow().getDecorView(), "修复问题"));
        // The positive button opens the release's file URL in an ACTION_VIEW intent; the dialog
        // stays attached both after this click and after a back press.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("/files/thoth-1.1.0.apk"));
        assertTrue(dialog.getWindow().getDecorView().isAttachedToWindow());
        dialog.onBackPressed();
        assertTrue(dialog.getWindow().getDecorView().isAttachedToWindow());
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // shown by the tracker on creation, then again by the new page's own update check
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // One AlertDialog came from the splash page and two from the login page, so three
        // AlertDialogs are expected in all.
        waitFor("dialogs on the next page", () -> shown.stream().filter(d -> d instanceof AlertDialog).count() == 3);
        // reduce((a, b) -> b) keeps the last AlertDialog shown, which is the login page's.
        Dialog next = shown.stream().filter(d -> d instanceof AlertDialog).reduce((a, b) -> b).get();
        assertTrue(next.isShowing());
        login.pause().stop().destroy();
        // Destroying the page detaches the dialog's window, so the dialog does not outlive its
        // page.
        assertFalse(next.getWindow().getDecorView().isAttachedToWindow());
    }

    /** An optional release is offered as a notification that opens the download page. */
    @Test
    public void newVersionNotifies() throws Exception {
        publish(false);
        consent();
        splash();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // An optional release produces one notification, with id 1, and no dialog.
        waitFor("notification", () -> shadowOf(nm).size() == 1);
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("版本更新", shadowOf(n).getContentTitle());
        assertEquals("修复问题", shadowOf(n).getContentText());
        assertTrue(shadowOf(n.contentIntent).getSavedIntent().getDataString().endsWith("/files/thoth-1.1.0.apk"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** A crash reaches the collector through the installed handler's listeners; no storage: handed on untouched. */
    @Test
    public void crashIsReported() {
        consent();
        CrashHandler handler = (CrashHandler) Thread.getDefaultUncaughtExceptionHandler();
        // Registers the first listener a second time; the count of exactly one crash event (type
        // 768) shows that a duplicate listener is not notified twice.
        handler.observable.addListener(handler.observable.listeners.get(0));
        handler.observable.notifyCrash(Thread.currentThread(), new NullPointerException("boom"));
        // events() is read without waiting, so notifyCrash has already delivered the report by the
        // time it returns.
        assertEquals(1, events().stream().filter(e -> e.optInt("type") == 768
                && e.toString().contains("NullPointerException: boom")).count());

        List<Object> handed = new ArrayList<>();
        CrashObservable observable = new CrashObservable();
        observable.addListener((t, e) -> handed.add("listener"));
        // With no storage path, the handler skips its observable: the list ends up holding only
        // the Error, handed unchanged to the wrapped handler given as the first constructor
        // argument.
        StoragePaths.filePath = null;
        Error crash = new Error("x");
        new CrashHandler((t, e) -> handed.add(e), observable).uncaughtException(Thread.currentThread(), crash);
        assertEquals(List.of(crash), handed);
    }

    /** A report sent now reaches the collector; one that fails is queued and the caller told. */
    @Test
    public void errorReportSentOrQueued() {
        consent();
        MessageUploader.stop();
        // Index 0 records success and index 1 records failure, so each outcome can be seen
        // separately.
        String[] outcome = new String[2];
        UploadCallback cb = new UploadCallback() {
            @Override public void onSuccess(String s) { outcome[0] = "ok"; }
            @Override public void onFailure(Exception e) { outcome[1] = "failed"; }
        };
        UpdateRequest.getInstance().reportError(new IllegalArgumentException("now"), cb);
        waitFor("sent", () -> outcome[0] != null);
        // An error report goes out with type 512, and its body includes the exception text.
        assertTrue(sent("IllegalArgumentException: now") && sent("\"type\":512"));
        // A raw JSON string given to reportCrash reaches the collector unchanged.
        UpdateRequest.getInstance().reportCrash("{\"raw\":1}", null);
        waitFor("raw report", () -> sent("{\"raw\":1}"));
        AppConfig.collectorUrl = DEAD;
        UpdateRequest.getInstance().reportError(new IllegalArgumentException("later"), cb);
        waitFor("failed", () -> outcome[1] != null);
        // Only the failed "later" report is left pending; the earlier one was already sent.
        assertEquals(1, MessageCache.getInstance().getPending().size());
    }

    /** The collector's clock is read; a difference within the tolerance counts as none; the session id stays. */
    @Test
    public void serverClockSync() {
        consent();
        // The large offset is set before any sync, so the sync that follows must overwrite it.
        AppConfig.timeOffset = 999999;
        splash();
        waitFor("page view", () -> event(e -> route(e).equals("/SplashActivity")));
        UpdateRequest.getInstance().syncServerTime();
        // The collector and the test share this machine's clock, so the measured difference is
        // within the 1000 ms tolerance and is stored as 0.
        waitFor("in tolerance", () -> AppConfig.timeOffset == 0);
        splash();
        waitFor("second page view", () -> events().stream().filter(e -> route(e).equals("/SplashActivity"))
                .map(e -> e.optString("messageID")).distinct().count() == 2);
        // Both page views carry one sessionID, so syncing the clock does not start a new session.
        assertEquals(1, events().stream().map(e -> e.optString("sessionID")).distinct().count());
        AppConfig.timeOffset = 999999;
        // A tolerance of -1 is exceeded by any difference, even 0, so the measured offset is
        // stored as is; the 0–5000 ms check allows for request time.
        AppConfig.timeTolerance = -1;
        UpdateRequest.getInstance().syncServerTime();
        waitFor("raw offset", () -> AppConfig.timeOffset != 999999);
        assertTrue(AppConfig.timeOffset >= 0 && AppConfig.timeOffset < 5000);
    }

    /** The first window focus of the first page records the start time, once. */
    @Test
    public void startTimeRecordedOnce() {
        consent();
        ActivityController<SplashActivity> splash = splash();
        assertTrue(splash.get().getWindow().getCallback() instanceof WindowCallbackWrapper);
        // Losing and then regaining focus on the first page records the 1282 event with a load
        // time.
        splash.windowFocusChanged(false).windowFocusChanged(true);
        waitFor("start time", () -> event(e -> code(e) == 1282 && e.optJSONObject("data").optJSONObject("detail").has("load")));
        splash.windowFocusChanged(false).windowFocusChanged(true);
        MessageUploader.uploadPending();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Counting distinct messageIDs lets a resent copy of the same event pass, while a second
        // recorded start time fails.
        assertEquals(1, events().stream().filter(e -> code(e) == 1282).map(e -> e.optString("messageID")).distinct().count());
        // Nothing pending shows that the second focus change queued nothing either.
        assertTrue(MessageCache.getInstance().getPending().isEmpty());
    }

    /** The facade's update check, user data, exception report and switch-off. */
    @Test
    public void analyticsFacade() throws Exception {
        publish(false);
        consent();
        Activity activity = splash().get();
        UpdateInfo[] info = new UpdateInfo[1];
        AnalyticsApi.getInstance().checkoutApkInfo(activity, new RequestListener() {
            @Override public void onError(String msg) { }
            @Override public void onSuccess(UpdateInfo i) { info[0] = i; }
        });
        waitFor("update info", () -> info[0] != null);
        // checkoutApkInfo reports the published 1.1.0 release as newer than the installed 1.0.0.
        assertTrue(info[0].buildHaveNewVersion);
        assertEquals("1.1.0", info[0].buildVersion);
        AppConfig.collectorUrl = DEAD;
        String[] error = new String[1];
        AnalyticsApi.getInstance().checkoutApk(activity, new UpdateListener() {
            @Override public void onError(String e) { error[0] = e; }
            @Override public void onUpdate(UpdateInfo json) { }
            @Override public void onMessage(String msg) { }
        });
        // With the collector unreachable, checkoutApk reports the failure through onError.
        waitFor("update error", () -> error[0] != null);
        AppConfig.collectorUrl = RuntimeEnvironment.getApplication().getString(com.nortero.thoth.R.string.collector_url);
        AnalyticsApi.getInstance().setUserData("{\"site\":7}");
        AnalyticsApi.getInstance().reportException(new RuntimeException("by hand"));
        // The user data string is embedded as a JSON object, not as a quoted string, in the
        // exception report.
        waitFor("reported", () -> server.collected().stream().anyMatch(b -> b.contains("by hand") && b.contains("\"userData\":{\"site\":7}")));
        assertTrue(AnalyticsApi.getInstance().disable());
        AnalyticsApi.getInstance().reportException(new RuntimeException("after"));
        // Waits longer than the one-second upload interval and drains the main looper, so a report
        // that was still being sent would have arrived.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sent("after"));
    }

    /** A sharp movement is a shake; readings too close together and repeats within the cooldown are not. */
    @Test
    public void shakeDetected() throws InterruptedException {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(sensor);
        int[] shakes = new int[1];
        // Constructing the detector registers it with the sensor manager right away.
        ShakeDetector detector = new ShakeDetector(RuntimeEnvironment.getApplication(), () -> shakes[0]++);
        assertTrue(shadowOf(sm).hasListener(detector));
        // A null entry stands for a 500 ms wait. The fifth reading repeats the one before the
        // wait, so it is no movement.
        float[][] readings = {{0, 0, 9.8f}, {60, 80, 9.8f}, {-60, -80, 9.8f}, null, {-60, -80, 9.8f}, {60, 80, 9.8f}, {-60, -80, 9.8f}};
        for (int i = 0; i < readings.length; i++) {
            if (readings[i] == null) {
                Thread.sleep(500);
                continue;
            }
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(readings[i]).build());
            // Readings are 60 ms apart, except that the seventh follows the sixth with no wait.
            Thread.sleep(i == 5 ? 0 : 60);
        }
        // shakes at the 2nd and 6th readings; the 3rd is within the cooldown, the 7th too soon after the 6th
        assertEquals(2, shakes[0]);
        detector.unregisterSensor();
        // unregisterSensor removes the listener that the constructor added.
        assertFalse(shadowOf(sm).hasListener(detector));
    }

    /** A file goes to the stand-in as a multipart "file" part; a refused upload is a failure. */
    @Test
    public void fileUploaded() throws Exception {
        consent();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash.log");
        Files.writeString(file.toPath(), "line one\nline two");
        String[] result = new String[2];
        UploadCallback cb = new UploadCallback() {
            @Override public void onSuccess(String s) { result[0] = s; }
            @Override public void onFailure(Exception e) { result[1] = "failed"; }
        };
        new UploadFileTask(file.getPath(), AppConfig.collectorUrl, cb).execute();
        waitFor("upload", () -> result[0] != null);
        // On success, the callback receives the HTTP status as the string "200".
        assertEquals("200", result[0]);
        assertTrue(sent("name=\"file\"; filename=\"crash.log\"") && sent("line one\nline two"));
        // The licence endpoint refuses the upload, which is reported through onFailure.
        new UploadFileTask(file.getPath(), "http://127.0.0.1:18686/license/check", cb).execute();
        waitFor("refused", () -> result[1] != null);
    }

    /** Message JSON: nested objects, raw user data, unsupported and null values left out. */
    @Test
    public void messageJson() throws Exception {
        WebPerfData perf = new WebPerfData();
        perf.setError("e");
        // A null field is left out of the JSON, as the later check on line shows.
        perf.setLine(null);
        perf.setHideTime(5f);
        ErrorData data = new ErrorData();
        data.setMessage(1025);
        data.setDetail(perf);
        EventMessage m = new EventMessage();
        m.setType(1024);
        m.setUserData("{\"a\":[1,2]}");
        m.setData(data);
        // A value of an unsupported type put into the message is dropped from the JSON.
        m.put("other", new Object());
        JSONObject json = new JSONObject(m.toJsonString());
        assertEquals(1024, json.getInt("type"));
        assertEquals(2, json.getJSONObject("userData").getJSONArray("a").length());
        JSONObject detail = json.getJSONObject("data").getJSONObject("detail");
        // The error is written under the key err, and the hide time under the key hide.
        assertEquals("e", detail.getString("err"));
        assertEquals(5.0, detail.getDouble("hide"), 0);
        assertFalse(detail.has("line") || json.has("other"));
        // toJsonObject leaves userData out, while toJsonString inserts it as parsed JSON.
        assertFalse(new JSONObject(m.toJsonObject().toString()).has("userData"));
    }

    /** Nothing is logged while switched off; a long message is logged whole, in 3000-character parts. */
    @Test
    public void loggerSwitchAndSplit() {
        ShadowLog.clear();
        Logger.info("T", "quiet");
        assertTrue(ShadowLog.getLogsForTag("T").isEmpty());
        Logger.enabled = true;
        // 6500 characters are logged in three parts: 3000, 3000 and 500.
        String text = "0123456789".repeat(650);
        Logger.info("T", text);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("T");
        assertEquals(3, logs.size());
        assertEquals(text, logs.stream().map(l -> l.msg).collect(Collectors.joining()));
        Logger.info("T", "x".repeat(3000));
        // Exactly 3000 characters fit in one part, so only one more log entry appears.
        assertEquals(4, ShadowLog.getLogsForTag("T").size());
    }
}
