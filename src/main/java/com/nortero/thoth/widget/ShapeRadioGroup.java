/*
 * RadioGroup whose background is a shape drawable built from its XML attributes by the shape
 * library's ShapeDrawableBuilder.
 */
package com.nortero.thoth.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.nortero.thoth.R;

import com.hjq.shape.builder.ShapeDrawableBuilder;
import com.hjq.shape.styleable.ShapeRadioGroupStyleable;

public class ShapeRadioGroup extends RadioGroup {

    /**
     * A single default styleable instance, shared by every group.
     */
    private static final ShapeRadioGroupStyleable DEFAULT_ATTRS = new ShapeRadioGroupStyleable();

    private final ShapeDrawableBuilder shapeDelegate;

    public ShapeRadioGroup(Context context) {
        this(context, null);
    }

    public ShapeRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapeRadioGroup);
        // The builder reads the typed array before recycle, so this order must be kept; the
        // background is set only after construction has finished reading.
        shapeDelegate = new ShapeDrawableBuilder(this, a, DEFAULT_ATTRS);
        a.recycle();
        shapeDelegate.intoBackground();
    }

    /**
     * Exposes the builder so callers can adjust the shape after construction.
     */
    public ShapeDrawableBuilder getShapeDelegate() {
        return shapeDelegate;
    }
}
