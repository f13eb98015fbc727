/*
 * Sends the app's update check, startup timing, error reports and server time sync, each as an
 * HttpTask run on TaskExecutor's shared pool. A check-update response goes to
 * dispatchUpdateResponse, which hands the parsed UpdateInfo to a caller's listener if one is
 * given, and otherwise shows a force-update dialog or a notification on the activity that
 * ActivityTracker reports as current. Startup timing and error events built from a Throwable are
 * queued in MessageCache, while crash text and error JSON are posted to AppConfig.collectorUrl.
 * setStartTime must run before recordAppStartTime, and needAppStartRecord makes the startup record
 * happen only once per instance.
 */
package app.update.net;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.analytics.AppConfig;
import app.analytics.DeviceInfo;
import app.entity.UpdateInfo;
import app.forceupdate.DeviceIds;
import app.forceupdate.ForceUpdateUtils;
import app.forceupdate.JsonUtils;
import app.forceupdate.Logger;
import app.forceupdate.Utils;
import app.hook.UploadCallback;
import app.lifecycle.ActivityTracker;
import app.listener.RequestListener;
import app.listener.UpdateListener;
import pgy.analytics.model.ErrorData;
import pgy.analytics.model.EventMessage;
import pgy.analytics.model.WebPerfData;
import app.upload.MessageCache;

import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

// 定义 HTTP 请求类
public class UpdateRequest {

    public static final String TAG = "ACME_AcmeHttpRequest";
    public static volatile UpdateRequest instance;
    public String timePattern;
    /**
     * Compiled once in the constructor and reused for every syncServerTime response.
     */
    public Pattern timePatternCompiled;
    public long startTime;
    public long endTime;
    /**
     * Starts true and is cleared by the first recordAppStartTime call, so later calls record
     * nothing.
     */
    public boolean needAppStartRecord;

    public UpdateRequest() {
        timePattern = "([\\d.]+)\\s(\\d+)"; //时间的正则匹配字符 如: 0.012 300093
        needAppStartRecord = true;
        timePatternCompiled = Pattern.compile(timePattern);
    }

    private Object getSingleton() {
        return instance;
    }

    /**
     * Double-checked locking: the volatile field means a thread that skips the lock still sees a
     * fully constructed object.
     */
    public static UpdateRequest getInstance() {
        if (instance == null) {
            synchronized (UpdateRequest.class) {
                if (instance == null) {
                    instance = new UpdateRequest();
                }
            }
        }
        return instance;
    }

    /**
     * 获取开始时间
     *
     * @return 开始时间
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * 设置开始时间
     */
    public void setStartTime(long millis) {
        this.startTime = millis;
    }

    /**
     * 记录App的启动耗时
     */
    public void recordAppStartTime(long endMills) {
        // Flag is cleared before anything else, so even if building or queuing the event throws,
        // no second record is attempted.
        if (needAppStartRecord) {
            needAppStartRecord = false;
            endTime = endMills;
            // If setStartTime was never called, startTime is 0 and the result is just endMills;
            // for example start 1000 and end 1850 give 850 ms.
            long appStartExpendTime = endTime - startTime;
            Log.i(TAG, "appStartExpendTime:" + appStartExpendTime);
            ErrorData errorData = new ErrorData();
            errorData.setMessage(0x502);
            WebPerfData webPerfData = new WebPerfData();
            // The duration is carried as a WebPerfData load time inside an ErrorData, wrapped into
            // an event and queued in MessageCache instead of being sent now.
            webPerfData.setLoadTime((float) appStartExpendTime);
            errorData.setDetail(webPerfData);
            EventMessage message = Utils.createEvent(0x500, errorData);
            MessageCache.getInstance().enqueue(message);
        }
    }

    /**
     * With no listener, a successful response makes dispatchUpdateResponse show a dialog or
     * notification itself.
     */
    public void checkUpdate(Activity activity) {
        checkUpdateWithCallback(activity, null);
    }


    public void checkUpdateWithCallback(final Activity activity, final UpdateListener callback) {
        Log.d(TAG, "checkSoftwareUpdate");
        String url = Utils.getCheckUpdateUrl();
        Logger.debug(TAG, "start new versions network request =" + url);
        HttpTask httpTask = new HttpTask(url, "GET", new UploadCallback() {
            @Override
            public void onSuccess(String result) {
                // activity must be non-null because its class name is logged here; the dialog and
                // notification use ActivityTracker's current activity, not this one.
                Log.d(TAG, "checkSoftwareUpdate finish current activity = " + activity.getLocalClassName());
                dispatchUpdateResponse(result, activity, callback, null);
            }

            @Override
            public void onFailure(Exception e) {

                // On a network failure only the callback hears of it; with no callback nothing is
                // shown to the user.
                if (callback != null) {
                    //if request is fail callback!=null should be trigger callback interface method
                    Logger.debug(TAG, "request is fail and callback is not null");
                    callback.onError("request is fail and callback is not null");
                }
                Logger.debug(TAG, "show delog fail");
            }
        });
        // The request runs on the pool, so this method returns before any response arrives.
        TaskExecutor.getInstance().execute(httpTask);
    }


    /**
     * Same flow as checkUpdateWithCallback, but results go to RequestListener.onSuccess or onError
     * instead of UpdateListener.
     */
    public void checkUpdateWithListener(final Activity activity, final RequestListener listener) {
        Logger.debug(TAG, "checkSoftwareUpdate");
        String url = Utils.getCheckUpdateUrl();
        Logger.debug(TAG, "start new versions network request =" + url);
        HttpTask httpTask = new HttpTask(url, "GET", new UploadCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "checkSoftwareUpdate finish current activity = " + activity.getLocalClassName());
                dispatchUpdateResponse(result, activity,null, listener);
            }

            @Override
            public void onFailure(Exception e) {

                if (listener != null) {
                    //if request is fail callback!=null should be trigger callback interface method
                    Logger.debug(TAG, "request is fail and callback is not null");
                    listener.onError("request is fail and callback is not null");
                }
                Logger.debug(TAG, "show delog fail");
            }
        });
        TaskExecutor.getInstance().execute(httpTask);
    }


    public void cancelRequest(Object context) {

        // A null context is ignored rather than passed on.
        if (context != null) {
            Utils.cancelRequest(context);
        }
    }

    /**
     * do request with Post method
     */
    public void postRequest(String uri, String params, UploadCallback callback) {
        // params is the POST body; reportCrash passes a null callback here.
        HttpTask httpTask = new HttpTask(uri, params, "POST", callback);
        TaskExecutor.getInstance().execute(httpTask);
    }

    /**
     * 上报崩溃日志
     *
     * @param msg       崩溃日志，不为空时直接上报
     * @param throwable msg为空时用于生成报错信息
     */
    public void reportCrash(String msg, final Throwable throwable) {
        // A non-null msg is posted at once as raw text, while a null msg builds an event from
        // throwable and only queues it; any exception thrown while doing either is logged and
        // swallowed.
        try {
            Log.d(TAG, "send error info massage");
            if (msg == null) {
                //通过异常
                final EventMessage message = Utils.createErrorMessage(throwable);
                Logger.debug(TAG, "生成一条报错信息：" + JsonUtils.toJson(message));
                MessageCache.getInstance().enqueue(message);
            } else {
                Logger.debug(TAG, "上报奔溃日志-->>：" + msg);
                // Goes through the singleton rather than this, which is the same object whenever
                // this instance came from getInstance.
                UpdateRequest.getInstance().postRequest(AppConfig.collectorUrl, msg, null);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception=" + e.getMessage());
        }
    }

    public void reportError(Throwable e, final UploadCallback callback) {
        try {
            Log.d(TAG, "send error info massage");
            // Unlike reportCrash, the event is posted immediately instead of only being queued.
            final EventMessage message = Utils.createErrorMessage(e);
            String jsonString = JsonUtils.toJson(message);
            Logger.debug(TAG, "请求数据包-->" + jsonString);
            postRequest(AppConfig.collectorUrl, jsonString, new UploadCallback() {

                @Override
                public void onSuccess(String result) {
                    //上传成功清空上传中标志
                    MessageCache.getInstance().clearUploading(Collections.singletonList(message));
                    // The cache is updated before the caller's callback runs, so the callback sees
                    // the message already cleared or requeued.
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    //上传失败须将消息归还到消息队列中
                    MessageCache.getInstance().enqueue(message);
                    if (callback != null) {
                        callback.onFailure(e);
                    }

                }
            });

        } catch (Exception e1) {
            Log.e(TAG, "Exception=" + e1.getMessage());
        }
    }


    /**
     * 获取服务器时间，计算本地时间与服务器时间的差值
     */
    public void syncServerTime() {
        // Expects the collector's GET response to contain a fraction and a whole-second count
        // separated by whitespace, as timePattern describes.
        HttpTask httpTask = new HttpTask(AppConfig.collectorUrl, "GET", new UploadCallback() {
            @Override
            public void onSuccess(String result) {
                /*
                    计算本地时间与服务器时间的时间差（毫秒），
                    差值在允许误差内时记为0，并保存该时间差
                 */
                long nowLocalTime = System.currentTimeMillis();     //获取现在本地时间的毫秒数
                Log.d(TAG, "result===" + result);             //打印返回的结果

                Matcher matcher = timePatternCompiled.matcher(result);   //匹配正则
                String timeStr = null;
                // find takes the first match anywhere in the response, and group() returns the
                // whole match, not a captured part.
                if (matcher.find()) {    //能找到满足条件的
                    timeStr = matcher.group();   //得到返回字符串
                }
                //服务器时间 单位为毫秒
                long mills;
                double ms;  //空格前的数值部分
                long second;    //空格后的秒数部分
                long offset; // 时间差，单位为毫秒
                // With no match timeStr stays null, which isEmpty accepts, so nothing is stored
                // and the previously saved offset stays in effect.
                if (!TextUtils.isEmpty(timeStr)) {
                    Logger.error("时间--->>" + timeStr.length());                //打印字符串长度
                    if (timeStr.contains(" ")) {                //判断是否包括空格
                        // The pattern's whitespace may be a tab or newline, so these checks keep
                        // only matches split by a space before splitting on it.
                        if (DeviceIds.countOf(timeStr, " ") == 1) { //如果只有一个空格
                            String[] split = timeStr.split(" ");  //用空格做分割
                            String lastStr = split[split.length - 1]; // 获取到了 second
                            Logger.error("lastStr===22===", lastStr);
                            // Values are parsed only when both checks on the two parts succeed.
                            if (DeviceIds.toDouble(split[0]) != null && DeviceIds.toLong(lastStr) != null) {    //判断是否是有效的数字
                                ms = Double.valueOf(split[0]);
                                second = Long.valueOf(lastStr);
                                Logger.debug(TAG, "ms===" + ms + "second===" + second);
                                // Fraction and seconds are added before scaling; for "0.5 300093"
                                // this gives (0.5 + 300093) * 1000 = 300093500 ms.
                                mills = (long) Math.floor((ms + second) * 1000);    // 服务器现在的时间 毫秒
                                Logger.debug(TAG, "ServerTime===" + mills);             //打印服务器现在的时间（毫秒）
                                // A positive offset means the local clock is ahead of the server.
                                offset = nowLocalTime - mills;           //本地的时间减去服务器的时间
                                Logger.debug(TAG, "Mistiming===" + offset);      //这样得到服务器时间和本地时间之间的时间差（毫秒）
                                // Offsets smaller in magnitude than AppConfig.timeTolerance are
                                // stored as 0; with a tolerance of 1000, -400 becomes 0 while 1500
                                // stays 1500.
                                offset = Math.abs(offset) < AppConfig.timeTolerance ? 0 : offset;
                                AppConfig.setTimeOffset(offset);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failed sync only logs, leaving the offset from any earlier sync unchanged.
                Logger.debug(TAG, "show delog fail");
            }
        });
        TaskExecutor.getInstance().execute(httpTask);

    }

    private NotificationManager getNotificationManager() {
        // Used only by the pre-Oreo notification branch below.
        return (NotificationManager) ActivityTracker.getInstance().getCurrentActivity().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void dispatchUpdateResponse(String result, Activity activity,final UpdateListener callback,final RequestListener requestListener) {
        try {
            // Every field is read with a getX call, so a missing or mistyped key throws
            // JSONException and skips straight to the catch, which reports the parse error.
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");
            if (code == 0) {
                // getString coerces a nested object to its JSON text, so data may arrive as an
                // object or as a JSON-encoded string.
                JSONObject dataObj = new JSONObject(jsonObject.getString("data"));
                boolean needForceUpdate = dataObj.getBoolean("needForceUpdate");
                boolean buildHaveNewVersion = dataObj.getBoolean("buildHaveNewVersion");
                final String downloadURL = dataObj.getString("downloadURL");
                final String buildUpdateDescription = dataObj.getString("buildUpdateDescription");
                final String buildVersionNo = dataObj.getString("buildVersionNo");
                String buildShortcutUrl = dataObj.getString("buildShortcutUrl");
                int buildBuildVersion = dataObj.getInt("buildBuildVersion");
                String forceUpdateVersion = dataObj.getString("forceUpdateVersion");
                String forceUpdateVersionNo = dataObj.getString("forceUpdateVersionNo");
                String buildVersion = dataObj.getString("buildVersion");
                // When any listener is present, the caller only gets UpdateInfo and no dialog or
                // notification is shown; if both listeners are set, both are called.
                if (callback != null || requestListener!=null) {
                    Log.d(TAG, "request is success and callback is not null");
                    UpdateInfo updateInfo = new UpdateInfo();
                    updateInfo.setNeedForceUpdate(needForceUpdate);
                    updateInfo.setBuildHaveNewVersion(buildHaveNewVersion);
                    updateInfo.setDownloadUrl(downloadURL);
                    updateInfo.setBuildUpdateDescription(buildUpdateDescription);
                    updateInfo.setBuildVersionNo(buildVersionNo);
                    updateInfo.setBuildShortcutUrl(buildShortcutUrl);
                    updateInfo.setBuildBuildVersion(buildBuildVersion);
                    updateInfo.setForceUpdateVersion(forceUpdateVersion);
                    updateInfo.setForceUpdateVersionNo(forceUpdateVersionNo);
                    updateInfo.setBuildVersion(buildVersion);

                    if(requestListener!=null){
                        requestListener.onSuccess(updateInfo);
                    }

                    if(callback!=null){
                        callback.onUpdate(updateInfo);
                    }

                } else if (needForceUpdate) {
                    // The dialog's download link is buildShortcutUrl, not downloadURL, and its
                    // title and message are the description and version number.
                    ForceUpdateUtils.getInstance().setDownloadUrl(buildShortcutUrl);
                    ForceUpdateUtils.getInstance().setDialogTitle(buildUpdateDescription);
                    ForceUpdateUtils.getInstance().setDialogMessage(buildVersionNo);
                    ForceUpdateUtils.getInstance().showDialog(ActivityTracker.getInstance().getCurrentActivity());
                    // needForceUpdate is always true in this branch, so tracking is switched on.
                    ActivityTracker.getInstance().setTracking(needForceUpdate);
                } else if (buildHaveNewVersion) {
                    //用于打开 buildShortcutUrl 的Intent
                    Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(buildShortcutUrl));
                    //加载Intent
                    PendingIntent contentIntent = PendingIntent.getActivity(ActivityTracker.getInstance().getCurrentActivity(), 0, notificationIntent, 0);
                    //获取NotificationManager实例
                    NotificationManager notifyManager;
                    // Android O and later need a channel; creating channel "1" again on a later
                    // check updates the existing one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel notificationChannel = new NotificationChannel("1", "channel_name", NotificationManager.IMPORTANCE_HIGH);
                        notifyManager = (NotificationManager) ActivityTracker.getInstance().getCurrentActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                        notifyManager.createNotificationChannel(notificationChannel);
                        Notification.Builder builder = new Notification.Builder(ActivityTracker.getInstance().getCurrentActivity());
                        builder.setTicker("Acme Ticker")
                                .setContentTitle("版本更新")
                                .setContentText(buildUpdateDescription)
                                .setSmallIcon(android.R.mipmap.sym_def_app_icon)
                                .setAutoCancel(true)
                                .setLargeIcon(DeviceInfo.getAppIcon())
                                .setContentIntent(contentIntent)
                                .setChannelId("1");
                        Notification notification = builder.build();
                        // The fixed id 1 means a newer update notification replaces an earlier
                        // one.
                        notifyManager.notify(1, notification);
                    } else {
                        // Older releases need no channel; this builder sets no auto-cancel, unlike
                        // the Oreo branch.
                        Notification.Builder builder = new Notification.Builder(ActivityTracker.getInstance().getCurrentActivity());
                        builder.setTicker("Acme Ticker")
                                .setContentTitle("版本更新")
                                .setContentText(buildUpdateDescription)
                                .setSmallIcon(android.R.mipmap.sym_def_app_icon)
                                .setContentIntent(contentIntent)
                                .setLargeIcon(DeviceInfo.getAppIcon());
                        notifyManager = getNotificationManager();
                        Notification notification = builder.getNotification();
                        notifyManager.notify(1, notification);
                    }
                }
            } else {
                //handle request is fail ${message}
                if (requestListener != null) {
                    //if request is fail callback!=null should be trigger callback interface method
                    Log.d(TAG, "request is fail and callback is not null");
                    // A missing "message" key throws here and ends up in the catch, which then
                    // reports the parse error instead.
                    requestListener.onError(jsonObject.getString("message"));
                }
                if (callback != null) {
                    //if request is fail callback!=null should be trigger callback interface method
                    Log.d(TAG, "request is fail and callback is not null");
                    callback.onMessage(jsonObject.getString("message"));
                }

                // This log line runs even when no listener exists, which is the only trace of a
                // non-zero code in that case.
                Log.d(TAG, "checkSoftwareUpdate request Faile message= " + jsonObject.getString("message"));

            }
        } catch (JSONException e) {
            // JSON errors at any step, including after a listener was already called, are passed
            // to whichever listeners are set; with none, they are only logged.
            Log.e(TAG, "JSONException e=" + e.getMessage());//无法解析返回值

            if (callback != null) {
                //if request is fail callback!=null should be trigger callback interface method
                Log.d(TAG, "request is fail and callback is not null");
                callback.onMessage(e.getMessage());
            }

            if (requestListener != null) {
                //if request is fail callback!=null should be trigger callback interface method
                Log.d(TAG, "request is fail and callback is not null");
                requestListener.onError(e.getMessage());
            }
        }

    }
}
