package com.nortero.thoth.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.nortero.thoth.R;

import f.j.f.b.b_2;
import f.j.f.f.l_2;

public class ShapeRadioGroup extends RadioGroup {

    /**
     * One instance shared by every group.
     */
    private static final l_2 DEFAULT_ATTRS = new l_2();

    private final b_2 shapeDelegate;

    public ShapeRadioGroup(Context context) {
        this(context, null);
    }

    public ShapeRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapeRadioGroup);
        shapeDelegate = new b_2(this, a, DEFAULT_ATTRS);
        // Recycled right after the delegate is built, so the delegate may read it only during
        // construction.
        a.recycle();
        shapeDelegate.N();
    }

    public b_2 getShapeDelegate() {
        return shapeDelegate;
    }
}
