/*
 * Gives an implementer toast methods for text, string resource ids and any object, all handled by
 * ToastActionDefaults.
 */
package com.example.app.action;

/**
 * 吐司意图
 */
public interface ToastAction {

    default void toast(CharSequence text) {
        ToastActionDefaults.toast(this, text);
    }

    default void toast(int id) {
        ToastActionDefaults.toast(this, id);
    }

    default void toast(Object object) {
        ToastActionDefaults.toast(this, object);
    }
}
