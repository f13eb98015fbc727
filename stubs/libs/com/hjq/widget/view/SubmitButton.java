// Stand-in for the template widget module (com.hjq.widget), which no registry here serves: SubmitButton, written from the app's calls.
package com.hjq.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Stand-in for the template's SubmitButton: shows a spinning ring while submitting, a tick on success, and a cross
 * on error that turns back into the button after the given delay. It takes no clicks while it shows any of them.
 */
public class SubmitButton extends AppCompatButton {

    private static final int IDLE = 0;
    private static final int PROGRESS = 1;
    private static final int SUCCEED = 2;
    private static final int ERROR = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable reset = this::reset;
    private int state = IDLE;
    private CharSequence text;

    public SubmitButton(Context context) {
        this(context, null);
    }

    public SubmitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void showProgress() {
        show(PROGRESS);
    }

    public void showSucceed() {
        show(SUCCEED);
    }

    public void showError(long delayMillis) {
        show(ERROR);
        postDelayed(reset, delayMillis);
    }

    private void show(int newState) {
        removeCallbacks(reset);
        if (state == IDLE) {
            text = getText();
        }
        state = newState;
        setText("");
        setEnabled(false);
    }

    private void reset() {
        state = IDLE;
        setText(text);
        setEnabled(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state == IDLE) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(getWidth(), getHeight()) / 4f;
        paint.setColor(getTextColors().getDefaultColor());
        if (state == PROGRESS) {
            canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), (SystemClock.uptimeMillis() / 2) % 360, 270, false, paint);
            postInvalidateDelayed(16);
        } else if (state == SUCCEED) {
            Path tick = new Path();
            tick.moveTo(cx - r * 0.7f, cy);
            tick.lineTo(cx - r * 0.15f, cy + r * 0.55f);
            tick.lineTo(cx + r * 0.75f, cy - r * 0.5f);
            canvas.drawPath(tick, paint);
        } else {
            canvas.drawLine(cx - r * 0.6f, cy - r * 0.6f, cx + r * 0.6f, cy + r * 0.6f, paint);
            canvas.drawLine(cx + r * 0.6f, cy - r * 0.6f, cx - r * 0.6f, cy + r * 0.6f, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(reset);
        super.onDetachedFromWindow();
    }
}
