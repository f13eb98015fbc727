// Stand-in for the ShapeView library (com.hjq.shape), which no registry here serves: ShapeRecyclerView, written from the app's calls.
package com.hjq.shape.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.shape.styleable.ShapeViewStyleable;

/**
 * Stand-in for ShapeView's ShapeRecyclerView: a RecyclerView painted with the shape_* attributes.
 */
public class ShapeRecyclerView extends RecyclerView {

    public ShapeRecyclerView(Context context) {
        this(context, null);
    }

    public ShapeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShapeViewStyleable.apply(this, attrs);
    }
}
