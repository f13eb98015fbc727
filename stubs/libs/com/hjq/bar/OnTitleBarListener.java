// Stand-in for the TitleBar library (com.hjq.bar), which no registry here serves: OnTitleBarListener, written from the app's calls.
package com.hjq.bar;

import android.view.View;

/**
 * Stand-in for TitleBar's OnTitleBarListener (the View-based one): clicks on the bar's left, title and right views.
 */
public interface OnTitleBarListener {

    void onLeftClick(View view);

    void onTitleClick(View view);

    void onRightClick(View view);
}
