// Stand-in for the ShapeView library (com.hjq.shape), which no registry here serves: ShapeTextView, written from the app's calls.
package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.hjq.shape.styleable.ShapeViewStyleable;

/**
 * Stand-in for ShapeView's ShapeTextView: a AppCompatTextView painted with the shape_* attributes.
 */
public class ShapeTextView extends AppCompatTextView {

    public ShapeTextView(Context context) {
        this(context, null);
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShapeViewStyleable.apply(this, attrs);
    }
}
