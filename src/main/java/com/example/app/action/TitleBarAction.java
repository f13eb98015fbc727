/*
 * Gives a screen a title bar it can find in its layout and edit, plus click handling for the bar's
 * left, title and right areas. The implementer supplies only getTitleBar. Every default here
 * forwards to the static method of the same name in TitleBarActionDefaults, passing this as the
 * first argument, so the shared behaviour is changed in one place. The int overloads take resource
 * ids: string ids for the titles and drawable ids for the icons.
 */
package com.example.app.action;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

/**
 * 标题栏意图
 */
public interface TitleBarAction extends OnTitleBarListener {

    /**
     * Each setter and getter below reads the bar through this method. A null result means "no
     * title bar": setters then do nothing and getters return an empty string or null.
     */
    TitleBar getTitleBar();

    default TitleBar obtainTitleBar(ViewGroup group) {
        return TitleBarActionDefaults.obtainTitleBar(this, group);
    }

    @Override
    default void onLeftClick(View view) {
        TitleBarActionDefaults.onLeftClick(this, view);
    }

    @Override
    default void onTitleClick(View view) {
        TitleBarActionDefaults.onTitleClick(this, view);
    }

    @Override
    default void onRightClick(View view) {
        TitleBarActionDefaults.onRightClick(this, view);
    }

    default void setTitle(int id) {
        TitleBarActionDefaults.setTitle(this, id);
    }

    default void setTitle(CharSequence title) {
        TitleBarActionDefaults.setTitle(this, title);
    }

    default void setLeftTitle(int id) {
        TitleBarActionDefaults.setLeftTitle(this, id);
    }

    default void setLeftTitle(CharSequence text) {
        TitleBarActionDefaults.setLeftTitle(this, text);
    }

    default CharSequence getLeftTitle() {
        return TitleBarActionDefaults.getLeftTitle(this);
    }

    default void setRightTitle(int id) {
        TitleBarActionDefaults.setRightTitle(this, id);
    }

    default void setRightTitle(CharSequence text) {
        TitleBarActionDefaults.setRightTitle(this, text);
    }

    default CharSequence getRightTitle() {
        return TitleBarActionDefaults.getRightTitle(this);
    }

    default void setLeftIcon(int id) {
        TitleBarActionDefaults.setLeftIcon(this, id);
    }

    default void setLeftIcon(Drawable drawable) {
        TitleBarActionDefaults.setLeftIcon(this, drawable);
    }

    default Drawable getLeftIcon() {
        return TitleBarActionDefaults.getLeftIcon(this);
    }

    default void setRightIcon(int id) {
        TitleBarActionDefaults.setRightIcon(this, id);
    }

    default void setRightIcon(Drawable drawable) {
        TitleBarActionDefaults.setRightIcon(this, drawable);
    }

    default Drawable getRightIcon() {
        return TitleBarActionDefaults.getRightIcon(this);
    }
}
