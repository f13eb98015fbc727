// Stand-in for the template widget module (com.hjq.widget), which no registry here serves: SlantedTextView, written from the app's calls.
package com.hjq.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the template's SlantedTextView: a corner badge, a triangle over the view's top-right half with its
 * text (white, 12sp) written along the slant. Its size is a square that fits the text.
 */
public class SlantedTextView extends View {

    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";

    public SlantedTextView(Context context) {
        this(context, null);
    }

    public SlantedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        bandPaint.setColor(0xFFFF4444);
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    /** The slant (half the diagonal, 0.71 of the side) holds the text and a text size of margin on each end. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int side = (int) Math.ceil((textPaint.measureText(text.toString()) + 2 * textPaint.getTextSize()) * 1.42f);
        setMeasuredDimension(resolveSize(side, widthMeasureSpec), resolveSize(side, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        Path band = new Path();
        band.moveTo(0, 0);
        band.lineTo(w, 0);
        band.lineTo(w, h);
        band.close();
        canvas.drawPath(band, bandPaint);
        // Along the line joining the middles of the top and right edges.
        canvas.save();
        canvas.rotate(45, w * 0.75f, h * 0.25f);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        canvas.drawText(text.toString(), w * 0.75f, h * 0.25f - (metrics.ascent + metrics.descent) / 2, textPaint);
        canvas.restore();
    }
}
