package com.nortero.thoth.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortero.thoth.R;

import f.j.f.d.a_2;

/**
 * <p>SpeedRecyclerView，可以使滚动时都按一定比例的速度滚动</p>
 */
public class SpeedRecyclerView extends a_2 {

    private final float horizontalSpeed;

    private final float verticalSpeed;

    public SpeedRecyclerView(@NonNull Context context, float horizontalSpeed, float verticalSpeed) {
        super(context);
        this.horizontalSpeed = horizontalSpeed;
        this.verticalSpeed = verticalSpeed;
    }

    public SpeedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpeedRecyclerView);
        // The default 1.0 leaves movement unchanged.
        horizontalSpeed = typedArray.getFloat(0, 1.0f);
        verticalSpeed = typedArray.getFloat(1, 1.0f);
        typedArray.recycle();
    }

    @Override
    public boolean n0(int dx, int dy) {
        // Each delta is scaled by its factor and truncated toward zero. Example: with factor 0.5,
        // dx 25 gives 12 and dy -25 gives -12.
        return super.n0((int) (dx * horizontalSpeed), (int) (dy * verticalSpeed));
    }
}
