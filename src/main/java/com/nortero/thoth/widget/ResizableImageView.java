/*
 * ImageView that takes its width from the width spec and sets its height from the drawable's
 * intrinsic aspect ratio. Without a drawable it falls back to normal measurement.
 */
package com.nortero.thoth.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * <p>ResizableImageView，支持任意大小的图片，
 * 可保持宽高比不变，宽充满父控件</p>
 */
public class ResizableImageView extends AppCompatImageView {

    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if (d != null) {
            // 高度按图片宽高比计算，向上取整
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The width is the spec size in any mode. For width 1080 and an 800×600 image: 1080 ×
            // 600 / 800 = 810, with any fraction rounded up.
            int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
