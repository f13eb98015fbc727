// Stand-in for the ShapeView library (com.hjq.shape), which no registry here serves: ShapeDrawableBuilder, written from the app's calls.
package com.hjq.shape.builder;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.hjq.shape.styleable.IShapeDrawableStyleable;

/**
 * Stand-in for ShapeView's ShapeDrawableBuilder: reads the shape attributes (solid colour, radius) while the
 * TypedArray is open and paints them as the view's background.
 */
public class ShapeDrawableBuilder {

    private final View view;
    private final boolean shaped;
    private final int solidColor;
    private final float radius;

    public ShapeDrawableBuilder(View view, TypedArray a, IShapeDrawableStyleable styleable) {
        this.view = view;
        shaped = a.hasValue(styleable.getSolidColorStyleable()) || a.hasValue(styleable.getRadiusStyleable());
        solidColor = a.getColor(styleable.getSolidColorStyleable(), Color.TRANSPARENT);
        radius = a.getDimension(styleable.getRadiusStyleable(), 0);
    }

    /** Sets the shape as the background; a view without shape attributes keeps its own background. */
    public void intoBackground() {
        if (!shaped) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(solidColor);
        drawable.setCornerRadius(radius);
        view.setBackground(drawable);
    }
}
