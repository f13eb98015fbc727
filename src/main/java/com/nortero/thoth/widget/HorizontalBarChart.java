package com.nortero.thoth.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.nortero.thoth.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One horizontal bar per entry: the label on the left, a grey track standing for the planned total
 * and the entry's value drawn over it in its colour, the count at the end of the bar.
 */
public class HorizontalBarChart extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int barHeight;
    private final int rowGap;
    private final int textGap;

    private final List<String> labels = new ArrayList<>();
    private final List<Integer> values = new ArrayList<>();
    private List<Integer> colors = new ArrayList<>();
    private int total;

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = getResources().getDimensionPixelSize(R.dimen.dp_20);
        rowGap = getResources().getDimensionPixelSize(R.dimen.dp_10);
        textGap = getResources().getDimensionPixelSize(R.dimen.dp_5);
        trackPaint.setColor(Color.parseColor("#E7EFFC"));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_13));
    }

    /**
     * @param data   label to value, drawn top-down in the map's order
     * @param colors colour of the bar at the same index
     * @param total  the planned total a full-width bar stands for
     */
    public void setData(LinkedHashMap<String, Integer> data, ArrayList<Integer> colors, int total) {
        labels.clear();
        values.clear();
        for (Map.Entry<String, Integer> entry : data.entrySet()) {
            labels.add(entry.getKey());
            values.add(entry.getValue() == null ? 0 : entry.getValue());
        }
        this.colors = colors;
        this.total = total;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getPaddingTop() + getPaddingBottom() + labels.size() * (barHeight + rowGap);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float labelWidth = 0;
        for (String label : labels) {
            labelWidth = Math.max(labelWidth, textPaint.measureText(label));
        }
        // The count text of a full bar must still fit at its end.
        float countWidth = textPaint.measureText(String.valueOf(Math.max(total, 0))) + textGap;
        float left = getPaddingLeft() + labelWidth + textGap;
        float trackWidth = Math.max(0, getWidth() - getPaddingRight() - countWidth - left);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float top = getPaddingTop() + rowGap / 2f;
        for (int i = 0; i < labels.size(); i++) {
            int value = values.get(i);
            float baseline = top + barHeight / 2f - (fm.ascent + fm.descent) / 2;
            canvas.drawText(labels.get(i), getPaddingLeft(), baseline, textPaint);
            canvas.drawRect(left, top, left + trackWidth, top + barHeight, trackPaint);
            // A value over the plan fills the track; a plan of 0 leaves it empty.
            float ratio = total > 0 ? Math.min(1f, Math.max(0, value) / (float) total) : 0;
            barPaint.setColor(i < colors.size() ? colors.get(i) : Color.GRAY);
            canvas.drawRect(left, top, left + trackWidth * ratio, top + barHeight, barPaint);
            canvas.drawText(String.valueOf(value), left + trackWidth * ratio + textGap, baseline, textPaint);
            top += barHeight + rowGap;
        }
    }
}
