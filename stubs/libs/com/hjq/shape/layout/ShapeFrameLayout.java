// Stand-in for the ShapeView library (com.hjq.shape), which no registry here serves: ShapeFrameLayout, written from the app's calls.
package com.hjq.shape.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.hjq.shape.styleable.ShapeViewStyleable;

/**
 * Stand-in for ShapeView's ShapeFrameLayout: a FrameLayout painted with the shape_* attributes.
 */
public class ShapeFrameLayout extends FrameLayout {

    public ShapeFrameLayout(Context context) {
        this(context, null);
    }

    public ShapeFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ShapeViewStyleable.apply(this, attrs);
    }
}
