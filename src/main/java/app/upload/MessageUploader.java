/*
 * Sends queued analytics events to the collector URL as one JSON list. A timer runs uploadPending
 * at a fixed interval, and uploadOne sends one extra message together with whatever is pending.
 * Each send drains the pending queue into a batch, stamps session ids and posts it. On success the
 * batch leaves the in-flight list. On failure it goes back ahead of the pending messages, and the
 * pending queue is persisted.
 */
package app.upload;

import android.util.Log;

import app.analytics.AppConfig;
import app.forceupdate.ContextHolder;
import app.forceupdate.DeviceIds;
import app.forceupdate.JsonUtils;
import app.forceupdate.Logger;
import app.hook.UploadCallback;
import pgy.analytics.model.EventMessage;
import app.update.net.UpdateRequest;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MessageUploader {
    public static final String TAG = "SDK_MsgProcessor";
    /**
     * This is read only when start runs, so changing it later does not reschedule a running timer.
     */
    public static int uploadIntervalSeconds = 5;
    public static Timer timer;

    public static void start() {
        Log.d(TAG, "Data upload initialized\u5316");
        // Each call creates a new timer, and stop cancels only the one created by the latest call.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                uploadPending();
            }
        }, 0, uploadIntervalSeconds * 1000);
    }

    public static void uploadOne(EventMessage message) {
        List<EventMessage> messages = MessageCache.getInstance().drainPending();

        // The extra message joins only this batch and not the in-flight list. On failure,
        // restoreUploading still puts it into pending because it re-adds the whole batch.
        messages.add(message);
        // The persisted copy is cleared before sending. cachePending writes it again after a
        // failure or when a message is enqueued.
        ContextHolder.putString("key_name_no_upload_msg", "");
        // With a session time of 0, messages keep their existing session id. Otherwise every
        // message in the batch gets the same id derived from it.
        if (AppConfig.getSessionTime() != 0) {
            for (EventMessage msg : messages) {
                msg.setSessionId(DeviceIds.toSessionId(AppConfig.getSessionTime()));
            }
        }
        final String json = JsonUtils.listToJson(messages);
        Logger.debug(TAG,"请求数据包-->"+json);
        UpdateRequest.getInstance().postRequest(AppConfig.collectorUrl, json, new UploadCallback() {
            @Override
            public void onSuccess(String response) {
                MessageCache.getInstance().clearUploading(messages);
            }

            @Override
            public void onFailure(Exception e) {
                MessageCache.getInstance().restoreUploading(messages);
                cachePending();
            }
        });
    }

    public static void uploadPending() {
        List<EventMessage> messages = MessageCache.getInstance().drainPending();
        ContextHolder.putString("key_name_no_upload_msg", "");
        // Returning here skips the post, but the persisted copy has already been cleared.
        if(messages.size() == 0){
            Logger.debug(TAG,"无请求数据包------------------------------------------>");
            return;
        }
        if (AppConfig.getSessionTime() != 0) {
            for (EventMessage msg : messages) {
                msg.setSessionId(DeviceIds.toSessionId(AppConfig.getSessionTime()));
            }
        }
        final String json = JsonUtils.listToJson(messages);
        Logger.debug(TAG,"请求数据包-->"+json);
        UpdateRequest.getInstance().postRequest(AppConfig.collectorUrl, json, new UploadCallback() {
            @Override
            public void onSuccess(String response) {
                MessageCache.getInstance().clearUploading(messages);
            }

            @Override
            public void onFailure(Exception e) {
                MessageCache.getInstance().restoreUploading(messages);
                cachePending();
            }
        });
    }

    // Persists messages not yet uploaded
    public static void cachePending() {
        List<EventMessage> messages = MessageCache.getInstance().getPending();
        // An empty queue leaves the stored string as it is rather than writing an empty list.
        if (messages.size() != 0) {
            String json = JsonUtils.listToJson(messages);
            Logger.debug(TAG,"未上传数据包："+json);
            ContextHolder.putString("key_name_no_upload_msg", json);
        }
    }

    /**
     * Cancelling stops future runs, but an upload already running is not interrupted.
     */
    public static void stop() {
        if (timer != null) {
            timer.cancel();
        }
    }
}
