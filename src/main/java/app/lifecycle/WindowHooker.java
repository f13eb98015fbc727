/*
 * Replaces an activity window's private mCallback with a WindowCallbackWrapper that holds the
 * original callback, so the Window delivers its callbacks to the wrapper.
 */
package app.lifecycle;

import android.app.Activity;
import android.view.Window;

import app.forceupdate.Logger;
import app.hook.WindowCallbackWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WindowHooker {
    public static void hookWindowCallback(Activity activity) {
        try {
            Method method = Activity.class.getDeclaredMethod("getWindow");
            Window window = (Window) method.invoke(activity);
            Logger.error("mListenerInfo-->>", window.toString());

            //用包装类替换Window的mCallback
            Field callbackField = Class.forName("android.view.Window").getDeclaredField("mCallback");
            callbackField.setAccessible(true);
            Window.Callback originalCallback = (Window.Callback) callbackField.get(window);
            callbackField.set(window, new WindowCallbackWrapper(originalCallback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
