/*
 * Shows a short toast for text, a string resource or any object. The context comes from the
 * implementer when it is a Context or a Fragment, and from the application otherwise. All three
 * overloads end in the CharSequence one, which drops null or empty text.
 */
package com.example.app.action;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import lib.shared.app.manager.ActivityStack;

/**
 * ToastAction 的默认实现
 */
public final class ToastActionDefaults {

    private ToastActionDefaults() {}

    public static void toast(ToastAction action, CharSequence text) {
        Context context = contextOf(action);
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void toast(ToastAction action, int id) {
        Context context = contextOf(action);
        toast(action, context == null ? null : context.getString(id));
    }

    public static void toast(ToastAction action, Object object) {
        // A null object stays null instead of becoming the text "null", so nothing is shown.
        toast(action, object == null ? null : String.valueOf(object));
    }

    private static Context contextOf(ToastAction action) {
        Context context = action instanceof Context ? (Context) action
                : action instanceof Fragment ? ((Fragment) action).getContext() : null;
        // A fragment that is no longer attached toasts through the application.
        return context != null ? context : ActivityStack.getInstance().getApplication();
    }
}
