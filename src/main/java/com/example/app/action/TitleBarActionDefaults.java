/*
 * Static bodies for the TitleBarAction defaults: a depth-first search for the first TitleBar in a
 * view tree, a left-click handler that finishes an Activity, and setters and getters that go
 * through action.getTitleBar(). When getTitleBar() returns null, each setter changes nothing and
 * each getter returns an empty string or null. Resource ids are resolved through the bar's own
 * context.
 */
package com.example.app.action;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.hjq.bar.TitleBar;

/**
 * TitleBarAction 的默认实现
 */
public final class TitleBarActionDefaults {

    /**
     * The private constructor stops instantiation; the class holds only static methods.
     */
    private TitleBarActionDefaults() {}

    /**
     * 递归查找布局中的标题栏
     */
    public static TitleBar obtainTitleBar(TitleBarAction action, ViewGroup group) {
        // A null root gives null, for example when findViewById finds no content view.
        if (group == null) {
            return null;
        }
        // Children are visited in index order, and each ViewGroup child is searched fully before
        // its next sibling, so the first bar in pre-order wins. Example: children [FrameLayout
        // holding bar A, bar B] give A, because the FrameLayout at index 0 is searched before B at
        // index 1.
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof TitleBar) {
                return (TitleBar) view;
            }
            // A TitleBar is returned before this check, so the search never looks inside a
            // TitleBar.
            if (view instanceof ViewGroup) {
                TitleBar titleBar = obtainTitleBar(action, (ViewGroup) view);
                if (titleBar != null) {
                    return titleBar;
                }
            }
        }
        return null;
    }

    /**
     * 左边点击：Activity 关闭自身
     */
    public static void onLeftClick(TitleBarAction action, View view) {
        // Only an Activity implementer is finished; any other implementer gets no action from the
        // left tap.
        if (action instanceof Activity) {
            ((Activity) action).finish();
        }
    }

    public static void onTitleClick(TitleBarAction action, View view) {
        // 默认不处理，子类按需重写
    }

    public static void onRightClick(TitleBarAction action, View view) {
        // 默认不处理，子类按需重写
    }

    public static void setTitle(TitleBarAction action, int id) {
        TitleBar bar = action.getTitleBar();
        if (bar != null) {
            // The string id is resolved with the bar's context.
            bar.setTitle(bar.getContext().getString(id));
        }
    }

    public static void setTitle(TitleBarAction action, CharSequence title) {
        TitleBar bar = action.getTitleBar();
        if (bar != null) {
            bar.setTitle(title);
        }
    }

    public static void setLeftTitle(TitleBarAction action, int id) {
        TitleBar bar = action.getTitleBar();
        if (bar != null) {
            bar.setLeftTitle(bar.getContext().getString(id));
        }
    }

    public static void setLeftTitle(TitleBarAction action, CharSequence text) {
        TitleBar bar = action.getTitleBar();
        if (bar != null) {
            bar.setLeftTitle(text);
        }
    }

    public static CharSequence getLeftTitle(TitleBarAction action) {
        TitleBar bar = action.getTitleBar();
        // With no bar, the caller gets an empty string rather than null and can use the result
        // directly.
        return bar == null ? "" : bar.getLeftTitle();
    }

    public static void setRightTitle(TitleBarAction action, int id) {
        TitleBar bar = action.getTitleBar();
        if (bar != null) {
            bar.setRightTitle(bar.getContext().getString(id));
        }
    }

    public static void setRightTitle(TitleBarAction action, CharSequence text) {
        TitleBar bar = action.getTitleBar();
        if (bar != null) {
            bar.setRightTitle(text);
        }
    }

    public static CharSequence getRightTitle(TitleBarAction action) {
        TitleBar bar = action.getTitleBar();
        return bar == null ? "" : bar.getRightTitle();
    }

    public static void setLeftIcon(TitleBarAction action, int id) {
        TitleBar bar = action.getTitleBar();
        if (bar != null) {
            bar.setLeftIcon(ContextCompat.getDrawable(bar.getContext(), id));
        }
    }

    public static void setLeftIcon(TitleBarAction action, Drawable drawable) {
        TitleBar bar = action.getTitleBar();
        if (bar != null) {
            bar.setLeftIcon(drawable);
        }
    }

    public static Drawable getLeftIcon(TitleBarAction action) {
        TitleBar bar = action.getTitleBar();
        // Unlike the title getters, the icon getters return null when there is no bar.
        return bar == null ? null : bar.getLeftIcon();
    }

    public static void setRightIcon(TitleBarAction action, int id) {
        TitleBar bar = action.getTitleBar();
        if (bar != null) {
            bar.setRightIcon(ContextCompat.getDrawable(bar.getContext(), id));
        }
    }

    public static void setRightIcon(TitleBarAction action, Drawable drawable) {
        TitleBar bar = action.getTitleBar();
        if (bar != null) {
            bar.setRightIcon(drawable);
        }
    }

    public static Drawable getRightIcon(TitleBarAction action) {
        TitleBar bar = action.getTitleBar();
        return bar == null ? null : bar.getRightIcon();
    }
}
