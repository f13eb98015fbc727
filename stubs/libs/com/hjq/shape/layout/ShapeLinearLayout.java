// Stand-in for the ShapeView library (com.hjq.shape), which no registry here serves: ShapeLinearLayout, written from the app's calls.
package com.hjq.shape.layout;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

import com.hjq.shape.styleable.ShapeViewStyleable;

/**
 * Stand-in for ShapeView's ShapeLinearLayout: a LinearLayout painted with the shape_* attributes.
 */
public class ShapeLinearLayout extends LinearLayout {

    public ShapeLinearLayout(Context context) {
        this(context, null);
    }

    public ShapeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShapeViewStyleable.apply(this, attrs);
    }
}
