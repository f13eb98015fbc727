/*
 * Keeps the crash listeners in the order they were added and calls each one when a crash is
 * reported. A listener that is already present by equals is not added twice.
 */
package app.crash;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CrashObservable {
    public static final String TAG = "SDK_CrashObservable";
    public List<CrashListener> listeners = new ArrayList<>();

    public void addListener(CrashListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        } else {
            Log.d(TAG, "This observer is already attached.");
        }
    }

    public void notifyCrash(Thread thread, Throwable ex){
        for (CrashListener listener : listeners) {
            Log.d(TAG, "catch exception");
            // A listener that throws ends the loop, so the listeners after it are not called.
            listener.onCrash(thread, ex);
        }
    }

    public void removeListener(CrashListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
}
