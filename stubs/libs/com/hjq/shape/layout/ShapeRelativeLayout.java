// Stand-in for the ShapeView library (com.hjq.shape), which no registry here serves: ShapeRelativeLayout, written from the app's calls.
package com.hjq.shape.layout;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.RelativeLayout;

import com.hjq.shape.styleable.ShapeViewStyleable;

/**
 * Stand-in for ShapeView's ShapeRelativeLayout: a RelativeLayout painted with the shape_* attributes.
 */
public class ShapeRelativeLayout extends RelativeLayout {

    public ShapeRelativeLayout(Context context) {
        this(context, null);
    }

    public ShapeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShapeViewStyleable.apply(this, attrs);
    }
}
