/*
 * Overlay for an empty-project state, inflated lazily the first time show is called and then
 * toggled between visible and invisible. The retry view is visible only while a retry listener is
 * set. Clicks on it are forwarded to that listener. hide and setListener do nothing to the views
 * until the first show has created them.
 */
package com.nortero.thoth.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortero.thoth.R;

public class NoProjectStatusLayout extends FrameLayout {

    private ViewGroup container;
    private TextView retryView;
    private OnNoProjectRetryListener listener;
    /**
     * Reads the listener at click time, so clearing it later makes clicks do nothing.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }
            listener.onRetry(NoProjectStatusLayout.this);
        }
    };

    public NoProjectStatusLayout(@NonNull Context context) {
        this(context, null);
    }

    public NoProjectStatusLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoProjectStatusLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Static accessor for the listener currently stored on the given layout.
     */
    public static OnNoProjectRetryListener getListener(NoProjectStatusLayout layout) {
        return layout.listener;
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        // Inflated without attaching so the root's layout params are generated from this view; it
        // is added explicitly below.
        container = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_no_project, this, false);
        retryView = container.findViewById(R.id.iv_status_retry);
        // When the layout defines no background, the container is filled with the theme's window
        // background and made clickable, so touches do not reach the views underneath.
        if (container.getBackground() == null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            container.setBackground(typedArray.getDrawable(0));
            container.setClickable(true);
            typedArray.recycle();
        }
        retryView.setOnClickListener(clickListener);
        // Hidden until show makes it visible, so the first show applies the retry visibility.
        container.setVisibility(INVISIBLE);
        // 添加到当前的布局中
        addView(container);
    }

    /**
     * 显示布局
     */
    public void show() {
        // Lazy creation means the first call also builds the views; later calls reuse them.
        if (container == null) {
            initViews();
        }
        if (isShowing()) {
            return;
        }
        // Retry visibility is recomputed each time a hidden layout is shown, so a listener change
        // while hidden takes effect here.
        retryView.setVisibility(listener == null ? INVISIBLE : VISIBLE);
        container.setVisibility(VISIBLE);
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
     * 设置重试监听器
     */
    public void setListener(OnNoProjectRetryListener listener) {
        this.listener = listener;
        // Only a visible layout is updated immediately; otherwise the next show applies the new
        // state.
        if (isShowing()) {
            retryView.setVisibility(listener == null ? INVISIBLE : VISIBLE);
        }
    }

    /**
     * 重试监听器
     */
    public interface OnNoProjectRetryListener {

        /**
         * 点击重试时回调
         */
        void onRetry(NoProjectStatusLayout layout);
    }
}
