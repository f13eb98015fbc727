package app.forceupdate;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.analytics.AppConfig;
import app.lifecycle.SdkConfig;
import app.lifecycle.SdkRegister;
import app.update.net.HttpTask;
import pgy.analytics.model.ErrorData;
import pgy.analytics.model.EventMessage;
import pgy.analytics.model.WebPerfData;

import java.util.Iterator;
import java.util.UUID;

/**
 * Builds the SDK's messages. Message types: 0x100 page, 0x200 error, 0x300 crash, 0x400 app
 * foreground/background, 0x500 performance; the data's message code is type + n.
 */
public final class Utils {
    public static final int TYPE_PAGE = 0x100;
    public static final int TYPE_ERROR = 0x200;
    public static final int TYPE_CRASH = 0x300;

    /** A message of the type with the common fields (app, device, screen, session, page). */
    public static EventMessage createEvent(int type, ErrorData data) {
        SdkConfig config = SdkConfig.getInstance();
        EventMessage message = new EventMessage();
        message.setType(type);
        message.setVersion(config.getAppInfo().getAppVersion());
        message.setClientId(config.getAppInfo().getDeviceId());
        message.setToken(SdkRegister.getSdkKey());
        message.setMessageId(UUID.randomUUID().toString());
        if (AppConfig.getSessionTime() != 0) {
            message.setSessionId(DeviceIds.toSessionId(AppConfig.getSessionTime()));
        }
        if (AppConfig.userData != null) {
            message.setUserData(AppConfig.userData);
        }
        message.setUserAgent("Android " + Build.VERSION.RELEASE + "; " + Build.MODEL);
        message.setDeviceData(config.getAppInfo());
        message.setViewPort(config.getScreenInfo());
        if (!TextUtils.isEmpty(config.getCurrentPage())) {
            message.setCurrentUrl(config.getCurrentPage());
            message.setCurrentRoute(getRoute(config.getCurrentPage()));
        }
        message.setData(data);
        return message;
    }

    /** A page view of the current page, from the page it was opened from; viewTime in ms. */
    public static EventMessage createPageEvent(long viewTime) {
        WebPerfData perf = new WebPerfData();
        perf.setViewTime(viewTime);
        ErrorData data = new ErrorData();
        data.setMessage(TYPE_PAGE + 1);
        data.setDetail(perf);
        EventMessage message = createEvent(TYPE_PAGE, data);
        String referer = SdkConfig.getInstance().getRefererPage();
        if (!TextUtils.isEmpty(referer)) {
            message.setRefererUrl(referer);
            message.setRefererRoute(getRoute(referer));
        }
        return message;
    }

    public static EventMessage createErrorMessage(Throwable throwable) {
        return createEvent(TYPE_ERROR, errorData(TYPE_ERROR + 1, throwable));
    }

    public static EventMessage createCrashMessage(Throwable throwable) {
        return createEvent(TYPE_CRASH, errorData(TYPE_CRASH + 1, throwable));
    }

    private static ErrorData errorData(int code, Throwable throwable) {
        WebPerfData perf = new WebPerfData();
        perf.setError(throwable.toString());
        perf.setTrace(Log.getStackTraceString(throwable));
        StackTraceElement[] trace = throwable.getStackTrace();
        if (trace.length > 0) {
            perf.setFile(trace[0].getClassName() + "(" + trace[0].getFileName() + ")");
            perf.setLine(trace[0].getLineNumber());
        }
        ErrorData data = new ErrorData();
        data.setMessage(code);
        data.setDetail(perf);
        return data;
    }

    /** The update check for the installed version (the collector answers whether a newer one exists). */
    public static String getCheckUpdateUrl() {
        return AppConfig.collectorUrl + "update?versionCode=" + SdkConfig.getInstance().getAppInfo().getAppVersionCode();
    }

    /** The route of a page id ("pkg.LoginActivity@1a2b" gives "/LoginActivity"). */
    public static String getRoute(String pageId) {
        int at = pageId.indexOf('@');
        String name = at < 0 ? pageId : pageId.substring(0, at);
        return "/" + name.substring(name.lastIndexOf('.') + 1);
    }

    /** Cancels the unfinished requests made while the given activity was current. */
    public static void cancelRequest(Object context) {
        synchronized (HttpTask.tasks) {
            for (Iterator<HttpTask> it = HttpTask.tasks.iterator(); it.hasNext(); ) {
                HttpTask task = it.next();
                if (task.tag == context) {
                    task.cancel(true);
                    it.remove();
                }
            }
        }
    }
}
