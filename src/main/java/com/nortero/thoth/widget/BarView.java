/*
 * Draws a vertical bar chart. setData abbreviates the labels, widens the bars to fit the widest
 * label, rounds the largest value up to a multiple of five and stores the empty fraction of each
 * bar. onDraw then places the bars in one of two ways. If more labels arrive than fit across
 * chartWidth, bars sit at a fixed width-plus-gap pitch. Otherwise they are spread evenly across
 * chartWidth. Axes and six Y-axis tick labels are drawn last. onMeasure takes its width from
 * getContentWidth, so a long data set makes the view wider than the screen-based chartWidth.
 */
package com.nortero.thoth.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.nortero.thoth.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class BarView extends View {
    private final Paint barBackgroundPaint;
    private final Paint barPaint;

    private final Paint labelPaint;
    private final Paint axisTextPaint;

    /**
     * Top of the Y scale, always a multiple of five and, after setData, at least 5;
     * drawYAxisLabels divides it into five equal steps.
     */
    private int maxValue;

    private final Rect barRect;

    private List<String> labels = new ArrayList<>();
    private List<Integer> values = new ArrayList<>();
    /**
     * Per value, the fraction of plot height left empty above the bar (1 - value / maxValue); null
     * until setData runs, and onDraw skips bars while it is null or empty.
     */
    private List<Float> barRatios;
    /**
     * True when the labels need more fixed-pitch slots than chartWidth holds; it switches onDraw
     * between fixed pitch and even spreading.
     */
    private boolean scrollable = false;

    /**
     * Starts at defaultBarWidth and grows in setData to the widest abbreviated label, so a label
     * never overhangs its bar.
     */
    private int barWidth;
    private final int defaultBarWidth;
    private final int barGap;
    private final int topPadding;
    private final int bottomPadding;

    /**
     * Tallest abbreviated label in pixels; the X axis sits this far plus bottomPadding above the
     * view's bottom edge.
     */
    private int labelHeight;
    private int labelBottom;//drawText的Y坐标即是在baseline上面的文字左下角的位置

    /**
     * Fixed at construction from the screen width; it is the minimum width the chart lays out and
     * draws into.
     */
    private final int chartWidth;//整个图形的宽度，不能小于它
    private final int leftPadding;//左侧对齐

    private final Paint gridPaint;

    public BarView(Context context) {
        this(context, null);
    }

    public BarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxValue = 0;
        leftPadding = getResources().getDimensionPixelSize(R.dimen.dp_40);
        scrollable = false;

        barBackgroundPaint = new Paint();
        barBackgroundPaint.setAntiAlias(true);
        barBackgroundPaint.setColor(Color.parseColor("#E7EFFC"));
        barPaint = new Paint(barBackgroundPaint);
        barPaint.setColor(Color.parseColor("#175FDF"));

        barRect = new Rect();

        topPadding = getResources().getDimensionPixelSize(R.dimen.dp_20);
        defaultBarWidth = barWidth = getResources().getDimensionPixelSize(R.dimen.dp_20);
        barGap = getResources().getDimensionPixelSize(R.dimen.dp_20);
        bottomPadding = getResources().getDimensionPixelSize(R.dimen.dp_5);


        chartWidth = getScreenWidth(context) - getResources().getDimensionPixelSize(R.dimen.dp_18);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.parseColor("#333333"));
        labelPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_13));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        axisTextPaint = new Paint();
        axisTextPaint.setAntiAlias(true);
        axisTextPaint.setColor(Color.parseColor("#333333"));
        axisTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_12));
        axisTextPaint.setTextAlign(Paint.Align.RIGHT);
        gridPaint = new Paint();
        gridPaint.setColor(Color.parseColor("#333333"));
        gridPaint.setStrokeWidth(getResources().getDimension(R.dimen.dp_1));
        gridPaint.setAntiAlias(true);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returns true without calling super, so every touch event stops here and never reaches
        // onTouchEvent or any listener.
        return true;
    }

    /**
     * 计算字符串的显示长度，多字节字符计为2
     */
    public int measureTextWidth(String str) {
        // Counts each char as 2 when its encoding takes more than one byte, otherwise 1; with the
        // UTF-8 default charset, "ab中" gives 1 + 1 + 2 = 4.
        if (str == null) {
            return 0;
        }
        int nLength = 0;
        StringBuilder sb = new StringBuilder(str);
        int len = sb.length();
        for (int i = 0; i < len; i++) {
            String s = sb.substring(i, i + 1);
            try {
                s = new String(s.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (s.getBytes().length > 1) {
                nLength += 2;
            } else {
                nLength += 1;
            }
        }
        return nLength;
    }

    /**
     * 设置用于中间画显示的数据
     *
     * @param labels Title
     * @param values Y数据
     */
    public void setData(List<String> labels, List<Integer> values) {
        // The lists are kept by reference; labels needs at least as many entries as values,
        // because onDraw calls labels.get for every value.
        this.labels = labels;
        this.values = values;
        Rect rect = new Rect();
        labelBottom = 0;
        labelHeight = 0;
        barWidth = defaultBarWidth;
        // Measures each abbreviated label, keeping the largest height, the largest width (never
        // below the default) and the deepest descent below the baseline.
        for (String text : this.labels) {
            text = abbreviate(text);
            labelPaint.getTextBounds(text, 0, text.length(), rect);
            if (labelHeight < rect.height()) {
                labelHeight = rect.height();
            }
            if (barWidth < rect.width()) {
                barWidth = rect.width();
            }
            if (labelBottom < Math.abs(rect.bottom)) {
                labelBottom = Math.abs(rect.bottom);
            }
        }

        barRatios = new ArrayList<>();
        // Starts at 1, so an empty or all-zero list still gives a scale of 5 after rounding.
        int maxValue = 1;
        for (int value : values) {
            maxValue = Math.max(maxValue, value);
        }
        // Rounds up to a multiple of five so the five Y steps are whole numbers, e.g. 23 → 25 and
        // 20 stays 20.
        int r = maxValue % 5;
        if (r != 0) {
            maxValue = maxValue + 5 - r;
        }
        this.maxValue = maxValue;
        for (int value : values) {
            // E.g. value 10 on a scale of 25 gives 0.6, so the blue fill starts 60% of the plot
            // height below the top.
            barRatios.add(1 - value / (float) maxValue);
        }

        // Example: if chartWidth - leftPadding is 942 and the pitch is 120, there are 7 slots, so
        // 8 or more labels use fixed-pitch layout.
        scrollable = labels.size() > floorDiv(chartWidth - leftPadding, barWidth + barGap);
        // setMinimumWidth triggers a new layout, so onMeasure picks up the new content width;
        // postInvalidate then schedules the redraw.
        setMinimumWidth(2);
        postInvalidate();
    }

    private void drawYAxisLabels(Canvas canvas) {
        if (values.size() == 0) {
            return;
        }
        // The plot height is split into five steps, and the ticks run from maxValue down to 0,
        // e.g. 25, 20, 15, 10, 5, 0.
        int yDisplayLength = getHeight() - labelHeight - bottomPadding - topPadding;
        int midLineLength = yDisplayLength / 5;
        int distance = getResources().getDimensionPixelSize(R.dimen.dp_2);
        int fontHeight = getFontHeight(axisTextPaint);
        int unit = maxValue / 5;
        int horizontalStartX = getResources().getDimensionPixelSize(R.dimen.dp_4);
        int value = maxValue;
        for (int i = 0; i <= 5; i++, value -= unit) {
            // No tick line is drawn at zero because the X axis lies there.
            if (value != 0) {
                canvas.drawLine(this.leftPadding - horizontalStartX, i * midLineLength + topPadding, leftPadding, i * midLineLength + topPadding, gridPaint);
            }
            // The baseline is shifted by half the font height so the number is vertically centred
            // on its tick.
            canvas.drawText(String.valueOf(value), leftPadding - horizontalStartX - distance, i * midLineLength + topPadding + fontHeight / 2.0f, axisTextPaint);
        }
    }

    /**
     * 绘制X轴
     */
    private void drawXAxis(Canvas canvas) {
        // Extends to the end of the last fixed-pitch slot when that goes past chartWidth, covering
        // the widened scrollable content.
        int endX = Math.max(leftPadding + labels.size() * (barWidth + barGap), chartWidth);
        canvas.drawLine(leftPadding, getHeight() - labelHeight - bottomPadding, endX, getHeight() - labelHeight - bottomPadding, gridPaint);
    }

    /**
     * 绘制Y轴
     */
    private void drawYAxis(Canvas canvas) {
        canvas.drawLine(leftPadding, 0, leftPadding, getHeight() - labelHeight - bottomPadding, gridPaint);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // Each value is drawn this far above the top of its filled bar.
        final int textPaddingTop = getResources().getDimensionPixelSize(R.dimen.dp_5);
        if (barRatios != null && !barRatios.isEmpty()) {
            //draw bark background bar
            if (scrollable) {

                //draw bar to the full area
                int i = 1;
                for (Float barRatio : barRatios) {
                    // Slot i spans one pitch, and the bar is inset by half a gap on each side;
                    // with leftPadding 120, width 60 and gap 60, bar 1 spans 150..210 and bar 2
                    // spans 270..330.
                    barRect.set(
                            leftPadding + barGap / 2 + (barWidth + barGap) * (i - 1),
                            topPadding,
                            leftPadding + barWidth * i + barGap * i - barGap / 2,
                            getHeight() - labelHeight - bottomPadding);
                    // The light background covers the whole plot height, and the filled bar drawn
                    // over it shows the value.
                    canvas.drawRect(barRect, barBackgroundPaint);

                    barRect.set(leftPadding + barGap / 2 + (barWidth + barGap) * (i - 1),
                            topPadding + (int) (barRatio * (getHeight() - topPadding - labelHeight - bottomPadding)),
                            leftPadding + barWidth * i + barGap * i - barGap / 2,
                            getHeight() - labelHeight - bottomPadding);
                    canvas.drawRect(barRect, barPaint);

                    canvas.drawText(String.valueOf(values.get(i - 1)),
                            leftPadding + barGap / 2f + (barWidth + barGap) * (i - 1) + barWidth / 2f,
                            topPadding + (int) (barRatio * (getHeight() - topPadding - labelHeight - bottomPadding)) - textPaddingTop,
                            labelPaint);
                    // The label baseline sits labelBottom above the view's bottom, so the deepest
                    // descender ends at the edge.
                    canvas.drawText(abbreviate(labels.get(i - 1)),
                            leftPadding + barGap / 2f + (barWidth + barGap) * (i - 1) + barWidth / 2f,
                            getHeight() - labelBottom,
                            labelPaint);
                    i++;
                }
            } else {
                // Splits the available width evenly among the values; e.g. 940 px for 4 values
                // gives 235 px slots, with centres at leftPadding + 117, +352, and so on.
                int maxCount = (chartWidth - leftPadding) / values.size();
                int i = 1;
                for (Float barRatio : barRatios) {
                    int centerX = leftPadding + maxCount * (i - 1) + maxCount / 2;
                    barRect.set(
                            centerX - barWidth / 2,
                            topPadding,
                            centerX + barWidth / 2,
                            getHeight() - labelHeight - bottomPadding);
                    canvas.drawRect(barRect, barBackgroundPaint);

                    barRect.set(
                            centerX - barWidth / 2,
                            topPadding + (int) (barRatio * (getHeight() - topPadding - labelHeight - bottomPadding)),
                            centerX + barWidth / 2,
                            getHeight() - labelHeight - bottomPadding);
                    canvas.drawRect(barRect, barPaint);

                    canvas.drawText(String.valueOf(values.get(i - 1)),
                            centerX,
                            topPadding + (int) (barRatio * (getHeight() - topPadding - labelHeight - bottomPadding)) - textPaddingTop,
                            labelPaint);
                    canvas.drawText(abbreviate(labels.get(i - 1)),
                            centerX,
                            getHeight() - labelBottom,
                            labelPaint);
                    i++;
                }
            }
        }
        // Axes and Y labels are drawn after the bars so the lines sit on top, and they are drawn
        // even when there is no data.
        drawYAxis(canvas);
        drawXAxis(canvas);
        drawYAxisLabels(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is ignored; the width always comes from getContentWidth, and the height
        // resolves against a raw 222 px.
        setMeasuredDimension(getContentWidth(), measureHeight(heightMeasureSpec));
    }

    private int floorDiv(int v1, int v2) {
        int result = v1 / v2;
        // Rounds toward negative infinity: -7 / 2 gives -3, and the signs differ with a remainder,
        // so the result becomes -4.
        if ((v1 ^ v2) < 0 && result * v2 != v1) {
            result--;
        }
        return result;
    }

    /**
     * 获取view高度
     */
    private int measureHeight(int heightMeasureSpec) {
        heightMeasureSpec = resolveMeasureSize(heightMeasureSpec, 222);
        return heightMeasureSpec;
    }

    /**
     * 确定view的宽或高
     */
    private int resolveMeasureSize(int measureSpec, int contentSize) {
        int size = View.MeasureSpec.getSize(measureSpec);
        switch (View.MeasureSpec.getMode(measureSpec)) {
            case View.MeasureSpec.UNSPECIFIED://未指定
                //如果没有指定大小，就设置为自适应大小
                size = contentSize;
                break;
            case View.MeasureSpec.AT_MOST://最大值
                //如果测量模式是最大取值为size
                //我们将大小取最大值,你也可以取其他值
                size = Math.min(contentSize, size);
                break;
            case View.MeasureSpec.EXACTLY: //精确值
                //如果是固定的大小，那就不要去改变它
                break;
        }
        return size;
    }

    private String abbreviate(String text) {
        if (text == null) {
            return "";
        }
        int width = measureTextWidth(text);
        // A width of at least 12 implies at least six chars, since each counts at most 2, so both
        // substrings stay in range; "abcdefghijkl" becomes "ab...kl".
        return width < 12 ? text : text.substring(0, 2) + "..." + text.substring(text.length() - 2);
    }

    /**
     * get screen width
     */
    private int getScreenWidth(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取字体高度
     *
     * @param p 字体
     */
    private int getFontHeight(Paint p) {
        Paint.FontMetricsInt fm = p.getFontMetricsInt();
        // ascent is negative, so this is the height above the baseline minus one pixel and minus
        // the gap between descent and bottom.
        return -fm.ascent - 1 - (fm.bottom - fm.descent);
    }

    private int getContentWidth() {
        int contentWidth = chartWidth;
        if (labels != null) {
            // Example: 10 labels at a pitch of 120 with leftPadding 120 need 1320 px; the result
            // minus 5 is 1315 when that exceeds chartWidth.
            final int width = leftPadding + (barWidth + barGap) * labels.size();
            if (width > chartWidth) {
                contentWidth = width;
            }
        }
        return contentWidth - 5;
    }
}
