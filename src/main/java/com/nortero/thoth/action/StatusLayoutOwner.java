/*
 * Lets a screen that owns a StatusLayout switch between the content, loading, empty, error,
 * network-error, timeout and custom states. The implementer supplies only getStatusLayout. Every
 * default forwards this to the static method of the same name in StatusLayoutHelper, so the layout
 * must exist before any of them is called.
 */
package com.nortero.thoth.action;

import android.graphics.drawable.Drawable;

import com.nortero.thoth.widget.StatusLayout;

/**
 * 状态布局意图（空数据、错误、加载中）
 */
public interface StatusLayoutOwner {

    StatusLayout getStatusLayout();

    default void showContentLayout() {
        StatusLayoutHelper.showContentLayout(this);
    }

    default void showDefaultLayout() {
        StatusLayoutHelper.showDefaultLayout(this);
    }

    /**
     * The animation id goes to setIconAnimation, the hint is emptied, and no retry listener is
     * kept.
     */
    default void showLoadingLayout(int animationId) {
        StatusLayoutHelper.showLoadingLayout(this, animationId);
    }

    default void showEmptyLayout(int drawableId, int hintId, StatusLayout.OnStatusRetryListener listener) {
        StatusLayoutHelper.showEmptyLayout(this, drawableId, hintId, listener);
    }

    default void showErrorLayout(int drawableId, CharSequence hint, StatusLayout.OnStatusRetryListener listener) {
        StatusLayoutHelper.showErrorLayout(this, drawableId, hint, listener);
    }

    default void showNetworkErrorLayout(StatusLayout.OnStatusRetryListener listener) {
        StatusLayoutHelper.showNetworkErrorLayout(this, listener);
    }

    default void showTimeoutLayout() {
        StatusLayoutHelper.showTimeoutLayout(this);
    }

    default void showCustomLayout(Drawable drawable, CharSequence hint, StatusLayout.OnStatusRetryListener listener) {
        StatusLayoutHelper.showCustomLayout(this, drawable, hint, listener);
    }

    default void showLayout(int drawableId, CharSequence hint, StatusLayout.OnStatusRetryListener listener) {
        StatusLayoutHelper.showLayout(this, drawableId, hint, listener);
    }
}
