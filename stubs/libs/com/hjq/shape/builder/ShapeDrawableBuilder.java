// Stand-in for the ShapeView library (com.hjq.shape), which no registry here serves: ShapeDrawableBuilder, written from the app's calls.
package com.hjq.shape.builder;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.hjq.shape.styleable.IShapeDrawableStyleable;

/**
 * Stand-in for ShapeView's ShapeDrawableBuilder: reads the shape attributes (solid colours per state, radius,
 * stroke) while the TypedArray is open and paints them as the view's background.
 */
public class ShapeDrawableBuilder {

    private final View view;
    private final boolean shaped;
    private final int solidColor;
    private final Integer pressedColor;
    private final Integer selectedColor;
    private final Integer disabledColor;
    private final float radius;
    private final int strokeWidth;
    private final int strokeColor;

    public ShapeDrawableBuilder(View view, TypedArray a, IShapeDrawableStyleable styleable) {
        this.view = view;
        shaped = a.hasValue(styleable.getSolidColorStyleable()) || a.hasValue(styleable.getStrokeColorStyleable())
                || a.hasValue(styleable.getRadiusStyleable());
        solidColor = a.getColor(styleable.getSolidColorStyleable(), Color.TRANSPARENT);
        pressedColor = color(a, styleable.getSolidPressedColorStyleable());
        selectedColor = color(a, styleable.getSolidSelectedColorStyleable());
        disabledColor = color(a, styleable.getSolidDisabledColorStyleable());
        radius = a.getDimension(styleable.getRadiusStyleable(), 0);
        strokeWidth = a.getDimensionPixelSize(styleable.getStrokeWidthStyleable(), 0);
        strokeColor = a.getColor(styleable.getStrokeColorStyleable(), Color.TRANSPARENT);
    }

    private static Integer color(TypedArray a, int index) {
        return a.hasValue(index) ? a.getColor(index, 0) : null;
    }

    /** Sets the shape as the background; a view without shape attributes keeps its own background. */
    public void intoBackground() {
        if (!shaped && pressedColor == null && selectedColor == null && disabledColor == null) {
            return;
        }
        StateListDrawable states = new StateListDrawable();
        if (disabledColor != null) {
            states.addState(new int[]{-android.R.attr.state_enabled}, shape(disabledColor));
        }
        if (pressedColor != null) {
            states.addState(new int[]{android.R.attr.state_pressed}, shape(pressedColor));
        }
        if (selectedColor != null) {
            states.addState(new int[]{android.R.attr.state_selected}, shape(selectedColor));
            states.addState(new int[]{android.R.attr.state_checked}, shape(selectedColor));
        }
        states.addState(new int[]{}, shape(solidColor));
        view.setBackground(states);
    }

    private GradientDrawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }
}
