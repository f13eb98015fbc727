/*
 * Drives a StatusLayout for a StatusLayoutOwner: it hides the layout to reveal content, shows a
 * loading animation, or shows an icon with a hint and an optional retry listener. The
 * icon-and-hint paths all end in showCustomLayout; the default, network-error and timeout variants
 * pass a fixed icon and a fixed hint. Every method reads owner.getStatusLayout() without a null
 * check.
 */
package com.nortero.thoth.action;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.nortero.thoth.R;
import com.nortero.thoth.widget.StatusLayout;

/**
 * StatusLayoutOwner 的默认实现
 */
public final class StatusLayoutHelper {

    private StatusLayoutHelper() {}

    public static void showContentLayout(StatusLayoutOwner owner) {
        owner.getStatusLayout().hide();
    }

    public static void showDefaultLayout(StatusLayoutOwner owner) {
        showLayout(owner, R.mipmap.icon_no_project, "暂无数据", null);
    }

    public static void showLoadingLayout(StatusLayoutOwner owner, int animationId) {
        StatusLayout layout = owner.getStatusLayout();
        // The listener is cleared first, so a tap on the loading screen cannot trigger a retry
        // left over from an earlier error layout.
        layout.setListener(null);
        layout.show();
        layout.setIconAnimation(animationId);
        layout.setText("");
    }

    public static void showEmptyLayout(StatusLayoutOwner owner, int drawableId, int hintId,
            StatusLayout.OnStatusRetryListener listener) {
        // The hint id is resolved with the layout's context before the shared path runs.
        showLayout(owner, drawableId, owner.getStatusLayout().getContext().getString(hintId), listener);
    }

    public static void showErrorLayout(StatusLayoutOwner owner, int drawableId, CharSequence hint,
            StatusLayout.OnStatusRetryListener listener) {
        showLayout(owner, drawableId, hint, listener);
    }

    public static void showNetworkErrorLayout(StatusLayoutOwner owner, StatusLayout.OnStatusRetryListener listener) {
        showLayout(owner, R.mipmap.icon_no_project, "网络连接异常，请稍后重试", listener);
    }

    public static void showTimeoutLayout(StatusLayoutOwner owner) {
        showLayout(owner, R.mipmap.icon_no_project, "请求超时，请稍后重试", null);
    }

    public static void showLayout(StatusLayoutOwner owner, int drawableId, CharSequence hint,
            StatusLayout.OnStatusRetryListener listener) {
        StatusLayout layout = owner.getStatusLayout();
        // Turns the drawable id into a drawable with the layout's context, then reuses
        // showCustomLayout, so the order of listener, show, icon and text lives in one method.
        showCustomLayout(owner, ContextCompat.getDrawable(layout.getContext(), drawableId), hint, listener);
    }

    public static void showCustomLayout(StatusLayoutOwner owner, Drawable drawable, CharSequence hint,
            StatusLayout.OnStatusRetryListener listener) {
        StatusLayout layout = owner.getStatusLayout();
        layout.setListener(listener);
        // The views exist only after the first show, so the icon and text are set afterwards.
        layout.show();
        layout.setIconDrawable(drawable);
        layout.setText(hint);
    }
}
