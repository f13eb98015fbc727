package app.upload;

import pgy.analytics.model.EventMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the pending queue and the messages currently being sent; drainPending moves pending into
 * a batch and restoreUploading moves a batch back. The app, the timer and the upload callbacks
 * call it from several threads, so each step holds the cache's lock.
 */
public class MessageCache {
    public static volatile MessageCache cache;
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

    public synchronized void enqueue(EventMessage message) {
        pending.add(message);
        MessageUploader.cachePending();
    }

    // Moves all pending messages into the in-flight list and returns them as one batch
    public synchronized List<EventMessage> drainPending() {
        List<EventMessage> batch = new ArrayList<>(pending);
        uploading.addAll(pending);
        pending.clear();
        // Each batch is its own list, so anything added to it joins that batch only, and a batch
        // still in flight is not sent again with the next one.
        return batch;
    }

    public synchronized List<EventMessage> getPending() {
        return new ArrayList<>(pending);
    }

    // Puts the batch's messages back in front of the pending ones
    public synchronized void restoreUploading(List<EventMessage> batch) {
        // Index 0 keeps an unsent batch ahead of messages queued meanwhile, so send order is
        // preserved.
        uploading.removeAll(batch);
        pending.addAll(0, batch);
    }

    public synchronized void clearUploading(List<EventMessage> batch) {
        uploading.removeAll(batch);
    }
}
