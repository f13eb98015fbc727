/*
 * ImageView that forces an exact measured size from one of three rules. The first is a fixed
 * ratio: widthPercent is width over height, and heightPercent is height over width. The second is
 * the drawable's intrinsic aspect ratio, used when a ratio flag is set. The third is a fixed
 * override size. onMeasure turns the aspect ratio into one of the percents and derives the free
 * side from the fixed one. Each setter clears the competing mode and requests layout only when
 * something it changed differs.
 */
package com.nortero.thoth.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.nortero.thoth.R;

/**
 * <p>RatioImageView，支持大小比例的ImageView。（h/w默认）</p>
 */
public class RatioImageView extends AppCompatImageView {

    /**
     * 图片的宽：高。{@link #heightPercent} = 1.0f / {@link #aspectRatio}.
     */
    private float aspectRatio = -1;
    /**
     * 可接受的最大宽度
     */
    private int maxWidth = -1;
    /**
     * 可接受的最大高度
     */
    private int maxHeight = -1;

    /**
     * 高 = 宽 × {@link #heightPercent}，宽 = 高 × {@link #widthPercent}.
     * <p>二者不能同时大于0</p>
     */
    private float heightPercent = -1;
    /**
     * Width equals height times this value; negative means unused.
     */
    private float widthPercent = -1;

    /**
     * 特定尺寸值
     */
    private int overrideWidth = -1;
    /**
     * In ratio modes an override fixes the driving side instead of the spec size; with no ratio,
     * both overrides must be positive to take effect.
     */
    private int overrideHeight = -1;

    /**
     * 按照宽度进行比例缩放
     */
    private boolean useWidthRatio;
    /**
     * 按照高度进行比例缩放；
     * <p>
     * 二者只需要一个为true，哪个为true则图片按照哪个缩放
     */
    private boolean useHeightRatio;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read first so that flags and overrides are set before the ratio is taken
        // from any XML drawable.
        readAttributes(attrs);
        if (getDrawable() != null) {
            // 这里只初始化原图尺寸，而不是(view)layout尽量的尺寸，因为还未layout
            aspectRatio = getDrawable().getIntrinsicWidth() > 0 ? 1f * getDrawable().getIntrinsicWidth() / getDrawable().getIntrinsicHeight() : -1;
        }
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        // Each default is the field's current value, so missing attributes leave the -1 or false
        // initial values.
        useWidthRatio = array.getBoolean(R.styleable.RatioImageView_riv_is_width_fix_drawable_size_ratio, useWidthRatio);
        useHeightRatio = array.getBoolean(R.styleable.RatioImageView_riv_is_height_fix_drawable_size_ratio, useHeightRatio);
        maxWidth = array.getDimensionPixelOffset(R.styleable.RatioImageView_riv_max_width_when_width_fix_drawable, maxWidth);
        maxHeight = array.getDimensionPixelOffset(R.styleable.RatioImageView_riv_max_height_when_height_fix_drawable, maxHeight);
        heightPercent = array.getFloat(R.styleable.RatioImageView_riv_height_to_width_ratio, heightPercent);
        widthPercent = array.getFloat(R.styleable.RatioImageView_riv_width_to_height_ratio, widthPercent);
        overrideWidth = array.getDimensionPixelOffset(R.styleable.RatioImageView_riv_width, overrideWidth);
        overrideHeight = array.getDimensionPixelOffset(R.styleable.RatioImageView_riv_height, overrideHeight);
        array.recycle();
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * @return View的Height缩小heightPercent 倍后，可以与View的Width相等；
     */
    public float getHeightPercent() {
        return heightPercent;
    }

    /**
     * @return View的Width缩小widthPercent 倍后，可以与View的Height相等；
     */
    public float getWidthPercent() {
        return widthPercent;
    }

    public boolean isUseHeightRatio() {
        return useHeightRatio;
    }

    public boolean isUseWidthRatio() {
        return useWidthRatio;
    }

    //预览图片的时候，根据比例，自动调整 长 \ 宽其中一个
    private void updateAspectRatio() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        // With neither flag set, a new image does not refresh aspectRatio at all.
        if (!useWidthRatio && !useHeightRatio) {
            return;//不用根据比例调整长 \ 宽
        }

        float lastRatio = aspectRatio;
        aspectRatio = drawable.getIntrinsicWidth() > 0 ? 1f * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight() : -1;
        // Layout is requested only when the ratio really changed and is valid, so swapping in an
        // image of the same shape does not remeasure.
        if (lastRatio != aspectRatio && aspectRatio > 0) {
            requestLayout();
        }
    }

    /**
     * 设置heightPercent之后，会关闭"缩放图片至特定宽度"模式，开启"缩放图片至特定高度"模式
     *
     * @param heightPercent
     */
    public void setHeightPercent(float heightPercent) {
        // Both flags are cleared so onMeasure will not overwrite heightPercent from the drawable's
        // ratio.
        useWidthRatio = useHeightRatio = false;
        float lastWidthPercent = this.widthPercent;
        float lastHeightPercent = this.heightPercent;
        this.widthPercent = -1;
        this.heightPercent = heightPercent;
        if (lastWidthPercent != -1 || lastHeightPercent != heightPercent) {
            requestLayout();
        }
    }

    /**
     * 设置是否按比例缩放显示，默认值为false
     *
     * @param width true按照宽度比例缩放显示图片
     * @param height true按高度比例缩放显示图片
     */
    public void setRatioMode(boolean width, boolean height) {
        // Both percents are cleared and the ratio is taken from the current drawable at once.
        // Layout is requested only when a flag changed, not when only the ratio changed.
        widthPercent = heightPercent = -1;
        boolean lastUseWidthRatio = this.useWidthRatio;
        boolean lastUseHeightRatio = this.useHeightRatio;
        this.useWidthRatio = width;
        this.useHeightRatio = height;
        Drawable drawable = getDrawable();
        aspectRatio = drawable != null && drawable.getIntrinsicWidth() > 0 ? 1f * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight() : -1;
        if (lastUseWidthRatio != this.useWidthRatio || lastUseHeightRatio != this.useHeightRatio) {
            requestLayout();
        }
    }

    /**
     * 设置固定尺寸
     *
     * @param width 常量值
     * @param height 常量值
     */
    public void setOverrideSize(int width, int height) {
        int lastWidth = overrideWidth;
        int lastHeight = overrideHeight;
        overrideWidth = width;
        overrideHeight = height;
        if (lastWidth != width || lastHeight != height) {
            requestLayout();
        }
    }

    /**
     * 设置widthPercent之后，会关闭"缩放图片至特定高度"模式，开启"缩放图片至特定宽度"模式
     *
     * @param widthPercent
     */
    public void setWidthPercent(float widthPercent) {
        useHeightRatio = useWidthRatio = false;
        float lastHeightPercent = this.heightPercent;
        float lastWidthPercent = this.widthPercent;
        this.heightPercent = -1;
        this.widthPercent = widthPercent;
        // A changed widthPercent or a previously active heightPercent each forces a remeasure.
        if (lastWidthPercent != widthPercent || lastHeightPercent != -1) {
            requestLayout();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When both flags are true, width mode wins. With ratio 1.5, width mode sets widthPercent
        // 1.5; height mode sets heightPercent 1 / 1.5 ≈ 0.667.
        if (aspectRatio > 0) {
            if (useWidthRatio) {
                widthPercent = aspectRatio;
            } else if (useHeightRatio) {
                heightPercent = 1.0f / aspectRatio;
            }
        }

        // A positive value in both percents, for example from XML setting both, is rejected at
        // measure time.
        if (heightPercent > 0 && widthPercent > 0) {
            throw new RuntimeException("高度和宽度不能同时设置百分比！！");
        }

        int realWidth;
        int realHeight;
        if (widthPercent > 0) {
            // The spec size is used whatever its mode. With height 200 and widthPercent 1.5, the
            // width is 300. If maxWidth is 250 in width-ratio mode, the width becomes 250 and the
            // height 250 / 1.5 truncated to 166.
            realHeight = overrideHeight > 0 ? overrideHeight : MeasureSpec.getSize(heightMeasureSpec);
            realWidth = (int) (realHeight * widthPercent);
            // reset width for a line if need
            if (useWidthRatio && maxWidth > 0 && realWidth > maxWidth) {
                realWidth = maxWidth;
                realHeight = (int) (realWidth / widthPercent);
            }
        } else if (heightPercent > 0) {
            realWidth = overrideWidth > 0 ? overrideWidth : MeasureSpec.getSize(widthMeasureSpec);
            // With width 300 and heightPercent 0.5, the height is 150. If maxHeight is 100 in
            // height-ratio mode, the height becomes 100 and the width 200. The cap never applies
            // to fixed percents.
            realHeight = (int) (realWidth * heightPercent);
            // reset height for a line if need
            if (useHeightRatio && maxHeight > 0 && realHeight > maxHeight) {
                realHeight = maxHeight;
                realWidth = (int) (realHeight / heightPercent);
            }
        } else if (overrideHeight > 0 && overrideWidth > 0) {
            realWidth = overrideWidth;
            realHeight = overrideHeight;
        } else {
            // No rule applies, so normal ImageView measurement is used unchanged.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Exact specs make the base ImageView adopt the computed sizes directly.
        super.onMeasure(MeasureSpec.makeMeasureSpec(realWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(realHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Refreshes the ratio after the new image is in place, so getDrawable already returns it.
        updateAspectRatio();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateAspectRatio();
    }
}
