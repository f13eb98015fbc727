// Stand-in for the ShapeView library (com.hjq.shape), which no registry here serves: ShapeViewStyleable, written from the app's calls.
package com.hjq.shape.styleable;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.hjq.shape.R;
import com.hjq.shape.builder.ShapeDrawableBuilder;

/**
 * Stand-in for the styleables of ShapeView's views: the shape attributes of R.styleable.ShapeView, which all the
 * shape view stand-ins share. {@link #apply} paints a view's background and, for text views, its text colours.
 */
public final class ShapeViewStyleable implements IShapeDrawableStyleable {

    private static final ShapeViewStyleable INSTANCE = new ShapeViewStyleable();

    public static void apply(View view, AttributeSet attrs) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.ShapeView);
        if (view instanceof TextView && a.hasValue(R.styleable.ShapeView_shape_textColor)) {
            int color = a.getColor(R.styleable.ShapeView_shape_textColor, 0);
            int selected = a.getColor(R.styleable.ShapeView_shape_textSelectedColor, color);
            ((TextView) view).setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{selected, color}));
        }
        ShapeDrawableBuilder builder = new ShapeDrawableBuilder(view, a, INSTANCE);
        a.recycle();
        builder.intoBackground();
    }

    @Override
    public int getSolidColorStyleable() {
        return R.styleable.ShapeView_shape_solidColor;
    }

    @Override
    public int getRadiusStyleable() {
        return R.styleable.ShapeView_shape_radius;
    }
}
