/*
 * RecyclerView that scales fling velocities by per-axis factors. The factors are given to the code
 * constructor or read from XML, defaulting to 1.0, and stay fixed for the view's life.
 */
package com.nortero.thoth.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortero.thoth.R;

import com.hjq.shape.layout.ShapeRecyclerView;

/**
 * <p>SpeedRecyclerView，可以使滚动时都按一定比例的速度滚动</p>
 */
public class SpeedRecyclerView extends ShapeRecyclerView {

    private final float horizontalSpeed;

    private final float verticalSpeed;

    /**
     * Constructor for code-created instances; no XML attributes are read.
     */
    public SpeedRecyclerView(@NonNull Context context, float horizontalSpeed, float verticalSpeed) {
        super(context);
        this.horizontalSpeed = horizontalSpeed;
        this.verticalSpeed = verticalSpeed;
    }

    public SpeedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpeedRecyclerView);
        horizontalSpeed = typedArray.getFloat(R.styleable.SpeedRecyclerView_srv_horizontalSpeed, 1.0f);
        verticalSpeed = typedArray.getFloat(R.styleable.SpeedRecyclerView_srv_verticalSpeed, 1.0f);
        typedArray.recycle();
    }

    @Override
    public boolean fling(int dx, int dy) {
        // With dx 4000 and a factor of 0.5, the fling starts at 2000. The int cast truncates
        // toward zero, and a factor of 0 removes fling on that axis.
        return super.fling((int) (dx * horizontalSpeed), (int) (dy * verticalSpeed));
    }
}
