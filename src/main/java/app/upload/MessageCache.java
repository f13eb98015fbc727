package app.upload;

import pgy.analytics.model.EventMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the pending queue and the batch currently being sent; drainPending moves pending into it
 * and restoreUploading moves it back.
 */
public class MessageCache {
    public static MessageCache cache;
    public List<EventMessage> pending = new ArrayList<>();
    public List<EventMessage> uploading = new ArrayList<>();

    public static MessageCache getInstance() {
        if (cache == null) {
            synchronized (MessageCache.class) {
                if (cache == null) {
                    cache = new MessageCache();
                }
            }
        }
        return cache;
    }

    public void enqueue(EventMessage message) {
        pending.add(message);
        MessageUploader.cachePending();
    }

    // Moves all pending messages into the in-flight list and returns that list
    public List<EventMessage> drainPending() {
        uploading.addAll(pending);
        pending.clear();
        // Returns the live in-flight list, not a copy, so anything added to it joins the batch.
        return uploading;
    }

    public List<EventMessage> getPending() {
        return pending;
    }

    // Puts the in-flight messages back in front of the pending ones
    public void restoreUploading() {
        // Index 0 keeps an unsent batch ahead of messages queued meanwhile, so send order is
        // preserved.
        pending.addAll(0, uploading);
        uploading.clear();
    }

    public void clearUploading() {
        uploading.clear();
    }
}
