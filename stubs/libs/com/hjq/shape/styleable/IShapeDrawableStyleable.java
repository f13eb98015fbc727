// Stand-in for the ShapeView library (com.hjq.shape), which no registry here serves: IShapeDrawableStyleable, written from the app's calls.
package com.hjq.shape.styleable;

/**
 * Stand-in for ShapeView's IShapeDrawableStyleable: the index of each shape attribute in a view's styleable.
 */
public interface IShapeDrawableStyleable {

    int getSolidColorStyleable();

    int getRadiusStyleable();
}
