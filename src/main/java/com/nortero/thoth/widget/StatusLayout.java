/*
 * Status overlay made of a Lottie icon, a text line and a retry view. All of them are inflated
 * lazily by the first show. Until then the icon, text and listener-visibility setters leave the
 * views untouched, because the views are still null. Retry clicks are forwarded to the current
 * listener, and the retry view is shown only while a listener exists.
 */
package com.nortero.thoth.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.nortero.thoth.R;

public final class StatusLayout extends FrameLayout {

    private ViewGroup container;
    private LottieAnimationView iconView;
    private TextView textView;
    private TextView retryView;
    private OnStatusRetryListener listener;
    /**
     * Reads the listener at click time, so clearing it later turns clicks into no-ops.
     */
    private final View.OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }
            listener.onRetry(StatusLayout.this);
        }
    };

    public StatusLayout(@NonNull Context context) {
        this(context, null);
    }

    public StatusLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Static accessor for the listener stored on the given layout.
     */
    public static OnStatusRetryListener getListener(StatusLayout layout) {
        return layout.listener;
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        // Inflated without attaching, so the root's layout params come from this view; it is added
        // explicitly below.
        container = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.widget_status_layout, this, false);
        iconView = container.findViewById(R.id.iv_status_icon);
        textView = container.findViewById(R.id.iv_status_text);
        retryView = container.findViewById(R.id.iv_status_retry);
        retryView.setOnClickListener(clickListener);
        // 添加到当前的布局中
        addView(container);
    }

    /**
     * 隐藏布局
     */
    public void hide() {
        // 如果当前的视图未被创建，取消隐藏操作
        if (container == null || !isShowing()) {
            return;
        }

        container.setVisibility(INVISIBLE);
    }

    /**
     * 是否已经显示了
     */
    public boolean isShowing() {
        return container != null && container.getVisibility() == VISIBLE;
    }

    /**
     * 设置动画图标
     */
    public void setIconAnimation(@RawRes int id) {
        // Before the first show, iconView is null and the request is dropped, so callers set the
        // icon after showing.
        if (iconView == null) {
            return;
        }
        iconView.setAnimation(id);
        // Playback starts only if nothing is already running.
        if (!iconView.isAnimating()) {
            iconView.playAnimation();
        }
    }

    /**
     * 设置文本内容
     */
    public void setTextRes(@StringRes int id) {
        // Resolves the string resource and goes through setText, so the same pre-show rule
        // applies.
        setText(getResources().getString(id));
    }

    public void setText(CharSequence text) {
        if (textView == null) {
            return;
        }
        // Null becomes an empty string, so the text view is cleared rather than given null.
        textView.setText(text == null ? "" : text);
    }

    /**
     * 设置重试监听器
     */
    public void setListener(OnStatusRetryListener listener) {
        this.listener = listener;
        if (isShowing()) {
            // Only a visible layout updates the retry view at once; a hidden one picks up the
            // listener state at its next show.
            retryView.setVisibility(listener == null ? INVISIBLE : VISIBLE);
        }
    }

    /**
     * 显示布局
     */
    public void show() {

        if (container == null) {
            initViews();
        }
        if (isShowing()) {
            return;
        }
        // Applies the current listener state to retry visibility when a hidden layout is shown.
        retryView.setVisibility(listener == null ? INVISIBLE : VISIBLE);
        container.setVisibility(VISIBLE);
    }

    /**
     * 设置图标
     */
    public void setIconDrawable(Drawable drawable) {
        if (iconView == null) {
            return;
        }
        // Any running Lottie animation is stopped before the static drawable is set.
        if (iconView.isAnimating()) {
            iconView.cancelAnimation();
        }
        iconView.setImageDrawable(drawable);
    }

    public void setIconRes(@DrawableRes int idRes) {
        // ContextCompat resolves the resource with the view's context.
        setIconDrawable(ContextCompat.getDrawable(getContext(), idRes));
    }

    /**
     * 重试监听器
     */
    public interface OnStatusRetryListener {

        /**
         * 点击重试时回调
         */
        void onRetry(StatusLayout layout);
    }
}
