/*
 * Caps the height of a frame layout at a value fixed once during construction. Each constructor
 * reads the optional XML ratio and dimension, then applyMaxHeight turns them into a pixel cap
 * based on the screen height. onMeasure rewrites the incoming height spec so the base layout never
 * measures taller than that cap.
 */
package com.nortero.thoth.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.WindowManager;

import com.nortero.thoth.R;
import com.hjq.shape.layout.ShapeFrameLayout;

public class MaxHeightFrameLayout extends ShapeFrameLayout {

    private static final float DEFAULT_MAX_HEIGHT = 0.0f;
    private static final float DEFAULT_HEIGHT_RATIO = 0.6f;
    private float heightRatio = DEFAULT_HEIGHT_RATIO;
    private float maxHeight = DEFAULT_MAX_HEIGHT;

    public MaxHeightFrameLayout(Context context) {
        super(context);
        applyMaxHeight();
    }

    public MaxHeightFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        applyMaxHeight();
    }

    public MaxHeightFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        applyMaxHeight();
    }


    /**
     * Returns the full display height in pixels, as reported by the window manager's default
     * display.
     */
    private int getScreenHeight(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        return manager.getDefaultDisplay().getHeight();
    }

    private void applyMaxHeight() {
        // Must run after readAttributes, because it reads both fields. With a 2000 px screen and
        // ratio 0.6 the limit is 1200; an XML dimension of 900 gives min(900, 1200) = 900, and no
        // dimension (0) gives 1200.
        maxHeight = maxHeight <= 0 ? heightRatio * getScreenHeight(getContext()) : Math.min(maxHeight, heightRatio * getScreenHeight(getContext()));

    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightFrameLayout);
        int indexCount = typedArray.getIndexCount();
        // Walks only the attributes actually present in XML, so absent ones keep their defaults.
        for (int i = 0; i < indexCount; i++) {
            int index = typedArray.getIndex(i);
            if (index == R.styleable.MaxHeightFrameLayout_mhv_HeightRatio) {
                heightRatio = typedArray.getFloat(index, DEFAULT_HEIGHT_RATIO);
            } else if (index == R.styleable.MaxHeightFrameLayout_mhv_HeightDimen) {
                maxHeight = typedArray.getDimension(index, DEFAULT_MAX_HEIGHT);
            }
        }
        typedArray.recycle();
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is clamped; an unspecified height is measured as at most the cap.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            // An EXACTLY spec stays EXACTLY but shrinks to the cap, and the cast drops any
            // fraction (1200.6 becomes 1200).
            specSize = specSize > maxHeight ? (int) maxHeight : specSize;
        }
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            specSize = (int) maxHeight;
            heightMode = MeasureSpec.AT_MOST;
        }
        // Also runs for a spec just converted from UNSPECIFIED, where it changes nothing because
        // the size already equals the cap.
        if (heightMode == MeasureSpec.AT_MOST) {
            specSize = specSize > maxHeight ? (int) maxHeight : specSize;
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(specSize, heightMode));
    }

}
