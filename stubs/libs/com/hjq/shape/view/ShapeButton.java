// Stand-in for the ShapeView library (com.hjq.shape), which no registry here serves: ShapeButton, written from the app's calls.
package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.hjq.shape.styleable.ShapeViewStyleable;

/**
 * Stand-in for ShapeView's ShapeButton: a AppCompatButton painted with the shape_* attributes.
 */
public class ShapeButton extends AppCompatButton {

    public ShapeButton(Context context) {
        this(context, null);
    }

    public ShapeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShapeViewStyleable.apply(this, attrs);
    }
}
