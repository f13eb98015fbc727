// Stand-in for the template widget module (com.hjq.widget), which no registry here serves: NestedViewPager, written from the app's calls.
package com.hjq.widget.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for the template's NestedViewPager: a ViewPager that, as ViewPager does, leaves a horizontal drag to a
 * child that can still scroll that way.
 */
public class NestedViewPager extends ViewPager {

    public NestedViewPager(Context context) {
        super(context);
    }

    public NestedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
