/*
 * Lays out children left to right and wraps them onto new rows when the width runs out. onMeasure
 * measures children, sets its own width from the spec and splits children into Line objects. Each
 * Line tracks the width it uses, counting padding and item spacing, and its tallest child; the
 * height is the sum of line heights plus line spacing. onLayout places views from that same lines
 * list, so it depends on onMeasure having run first. LayoutStyle holds alignment, spacings and
 * justify from XML attributes; justify spreads a row's spare width over its items, otherwise
 * alignment shifts them.
 */
package com.nortero.thoth.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.nortero.thoth.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动换行的线性布局
 */
public class WrapLinearLayout extends ViewGroup {

    /**
     * onLayout compares getAlignment against these values, and any other value is laid out like
     * START.
     */
    public static final class Alignment {
        public static final int END    = 0;
        public static final int START  = 1;
        public static final int CENTER = 2;
    }

    /**
     * With no AttributeSet the fields stay 0 and false, so END alignment, no spacing and no
     * justify.
     */
    public static final class LayoutStyle {
        private int     alignment;
        private float   itemSpacing;
        private float   lineSpacing;
        private boolean justify;

        public LayoutStyle(Context context, AttributeSet set){
            if(null == set) return;
            // The default style fills attributes missing from XML, and each read falls back to the
            // field's current value.
            TypedArray attrs = context.obtainStyledAttributes(set, R.styleable.WarpLinearLayout, 0, R.style.WarpLinearLayoutDefault);
            alignment   = attrs.getInt(R.styleable.WarpLinearLayout_wll_alignment, alignment);
            itemSpacing = attrs.getDimension(R.styleable.WarpLinearLayout_wll_itemSpacing, itemSpacing);
            lineSpacing = attrs.getDimension(R.styleable.WarpLinearLayout_wll_lineSpacing, lineSpacing);
            justify     = attrs.getBoolean(R.styleable.WarpLinearLayout_wll_justify, justify);
            attrs.recycle();
        }

        public static int getAlignment(LayoutStyle style) {
            return style.alignment;
        }

        public static float getItemSpacing(LayoutStyle style) {
            return style.itemSpacing;
        }

        public static float setItemSpacing(LayoutStyle style, float spacing) {
            style.itemSpacing = spacing;
            return spacing;
        }

        public static float getLineSpacing(LayoutStyle style) {
            return style.lineSpacing;
        }

        public static float setLineSpacing(LayoutStyle style, float spacing) {
            style.lineSpacing = spacing;
            return spacing;
        }

        public static boolean isJustify(LayoutStyle style) {
            return style.justify;
        }

        public static boolean setJustify(LayoutStyle style, boolean justify) {
            return style.justify = justify;
        }

        public static int setAlignment(LayoutStyle style, int alignment) {
            return style.alignment = alignment;
        }
    }

    /**
     * One row; usedWidth starts at the horizontal padding so it can be compared directly with the
     * full view width.
     */
    public final class Line {
        private int usedWidth;

        private List<View> views;
        private int        lineHeight;
        private Line() {
            super();
            views = new ArrayList<>();
            usedWidth = getPaddingLeft() + getPaddingRight();
            lineHeight = 0;
        }
        private void append(View child) {
            // Spacing goes only between items: padding 10+10, items 50 and 30, spacing 8 give
            // 20+50+8+30 = 108.
            if(views.size() != 0) usedWidth = (int)(usedWidth + LayoutStyle.getItemSpacing(style));
            lineHeight = ( lineHeight > child.getMeasuredHeight()) ? lineHeight : child.getMeasuredHeight();
            usedWidth += child.getMeasuredWidth();
            views.add(child);
        }
    }

    private LayoutStyle style;
    private List<Line> lines;

    public WrapLinearLayout(Context context) {
        this(context, null);
    }

    public WrapLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrapLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        style = new LayoutStyle(context, attrs);
    }

    public float getLineSpacing() {
        return LayoutStyle.getLineSpacing(style);
    }

    public float getItemSpacing() {
        return LayoutStyle.getItemSpacing(style);
    }

    public void setAlignment(int alignment) {
        LayoutStyle.setAlignment(style, alignment);
    }

    public boolean isJustify() {
        return LayoutStyle.isJustify(style);
    }

    public int getAlignment() {
        return LayoutStyle.getAlignment(style);
    }

    public void setLineSpacing(float lineSpacing) {
        LayoutStyle.setLineSpacing(style, lineSpacing);
    }

    public void setJustify(boolean justify) {
        LayoutStyle.setJustify(style, justify);
    }

    public void setItemSpacing(float itemSpacing) {
        LayoutStyle.setItemSpacing(style, itemSpacing);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int childCount = getChildCount();
        // Children must be measured before their measured widths are summed and wrapped below.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int width = 0, height = 0;

        switch(widthMode) {
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            // AT_MOST takes the one-row width but caps it at the spec: widths 100 and 100, spacing
            // 10, no padding and size 150 give 210, capped to 150, which forces a wrap.
            case MeasureSpec.AT_MOST:
                for(int i = 0; i < childCount; i++) {
                    if(i != 0) width = (int)(width + LayoutStyle.getItemSpacing(style));
                    width += getChildAt(i).getMeasuredWidth();
                }
                width += getPaddingLeft() + getPaddingRight();
                width = ( width <= widthSize ) ? width : widthSize;
                break;
            // With no width limit the width is the full one-row width, so all children fit on one
            // line.
            default:
                for(int i = 0; i < childCount; i++) {
                    if(i != 0) width = (int)(width + LayoutStyle.getItemSpacing(style));
                    width += getChildAt(i).getMeasuredWidth();
                }
                width += getPaddingLeft() + getPaddingRight();
        }

        Line line = new Line();
        lines = new ArrayList<>();

        for(int i = 0; i < childCount; i++) {
            // The test adds item spacing even when the line is empty, so a first item fits only if
            // padding plus spacing plus its width stays within width.
            if(line.usedWidth + LayoutStyle.getItemSpacing(style) + getChildAt(i).getMeasuredWidth() > width) {
                if(line.views.size() != 0) {
                    lines.add(line);
                    line = new Line();
                } else {
                    line.append(getChildAt(i));
                    lines.add(line);
                    line = new Line();
                    continue;
                }
            }
            line.append(getChildAt(i));
        }
        // The open line is kept only if it holds a view, so no empty trailing row adds height.
        if(line.views.size() > 0 && !lines.contains(line)) lines.add(line);

        height = getPaddingTop() + getPaddingBottom();
        for(int i = 0; i < lines.size(); i++) {
            if(i != 0) height = (int)(height + LayoutStyle.getLineSpacing(style));
            height += lines.get(i).lineHeight;
        }

        switch(heightMode) {
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            // AT_MOST caps the summed height, then falls through to the break.
            case MeasureSpec.AT_MOST:
                height = (height <= heightSize) ? height : heightSize;
            default:
                break;
        }

        // The lines list built above is kept for onLayout.
        setMeasuredDimension(width, height);

    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {

        int left = getPaddingLeft();
        int top = getPaddingTop();

        for(int i = 0; i < lines.size(); i++) {

            left = getPaddingLeft();

            Line line = lines.get(i);
            // Spare width of this row; it is negative when a lone child is wider than the view.
            int deltaWidth = getMeasuredWidth() - line.usedWidth;

            for(int j = 0; j < line.views.size(); j++) {
                View view = line.views.get(j);
                // Justify widens each view by deltaWidth / count, with integer division: a spare
                // 25 over 2 views adds 12 to each and leaves 1 pixel unused.
                if(isJustify()) {
                    view.layout(
                            left,
                            top,
                            left + view.getMeasuredWidth() + (deltaWidth / line.views.size()),
                            top + view.getMeasuredHeight()
                    );
                    left = (int)(left + view.getMeasuredWidth() + LayoutStyle.getItemSpacing(style) + (deltaWidth / line.views.size()));
                    continue;
                }
                // 对齐偏移只作用于当前子 View，不累加到 left
                switch(getAlignment()) {
                    // Shifting by the whole spare width puts the last view's right edge at the
                    // measured width minus right padding.
                    case Alignment.END:
                        view.layout(
                                left + deltaWidth,
                                top,
                                left + deltaWidth + view.getMeasuredWidth(),
                                top + view.getMeasuredHeight()
                        );
                        break;
                    // Half the spare width centres the row; an odd spare such as 7 shifts by 3.
                    case Alignment.CENTER:
                        view.layout(
                                left + deltaWidth / 2,
                                top,
                                left + deltaWidth / 2 + view.getMeasuredWidth(),
                                top + view.getMeasuredHeight()
                        );
                        break;
                    case Alignment.START:
                    default:
                        view.layout(
                                left,
                                top,
                                left + view.getMeasuredWidth(),
                                top + view.getMeasuredHeight()
                        );
                }
                left = (int)(left + view.getMeasuredWidth() + LayoutStyle.getItemSpacing(style));
            }
            // The next row starts below this row's tallest child plus line spacing.
            top = (int)(top + line.lineHeight + LayoutStyle.getLineSpacing(style));
        }

    }
}
