// Stand-in for the ShapeView library (com.hjq.shape), which no registry here serves: ShapeRadioGroupStyleable, written from the app's calls.
package com.hjq.shape.styleable;

import com.hjq.shape.R;

/**
 * Stand-in for ShapeView's ShapeRadioGroupStyleable: the shape attributes of R.styleable.ShapeRadioGroup.
 */
public class ShapeRadioGroupStyleable implements IShapeDrawableStyleable {

    @Override
    public int getSolidColorStyleable() {
        return R.styleable.ShapeRadioGroup_shape_solidColor;
    }

    @Override
    public int getRadiusStyleable() {
        return R.styleable.ShapeRadioGroup_shape_radius;
    }
}
