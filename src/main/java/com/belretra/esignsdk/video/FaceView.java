/*
 * Draws an oval face outline centred in the view and a green progress arc that a ValueAnimator
 * sweeps from 0 to 360 degrees. startAnimation always calls reset first, so at most one animator
 * is held at a time. The update listener stores the angle and redraws, and the lifecycle listener
 * passes on the start and any uncancelled end to the AnimationListener.
 */
package com.belretra.esignsdk.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The face outline over the camera preview. startAnimation sweeps a progress ring around the
 * outline for the recording time and tells the listener when it starts and when it has run out;
 * reset stops it and clears the ring (a stopped sweep does not count as its end).
 */
public class FaceView extends View {
    /**
     * The length of one full sweep in milliseconds, which works out to 180 degrees per second.
     */
    private static final long DURATION = 2000;

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private AnimationListener listener;
    private ValueAnimator animator;
    private float sweep;

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp in pixels; e.g. at density 3 the stroke is 12 px.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(stroke);
        outlinePaint.setColor(Color.parseColor("#DDDDDD"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#1DB954"));
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    public void startAnimation() {
        reset();
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            sweep = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Each animator has its own flag, because cancel() calls onAnimationCancel and then
            // onAnimationEnd; the flag keeps a cancelled sweep from reporting completion.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        animator.start();
    }

    public void reset() {
        if (animator != null) {
            // The field is cleared before cancel, so the view already holds no animator when
            // cancel's callbacks run.
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
        sweep = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = outlinePaint.getStrokeWidth();
        float w = getWidth() * 0.6f;
        // The oval is 60% of the width and 4:3 tall, capped so it fits the height minus the stroke
        // on both sides; e.g. a 1000x1000 view with a 12 px stroke gives w = 600 and h = min(800,
        // 976) = 800.
        float h = Math.min(w * 4 / 3, getHeight() - 2 * inset);
        // The oval is centred: in that example left = (1000 - 600) / 2 = 200 and top = (1000 -
        // 800) / 2 = 100.
        oval.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        canvas.drawOval(oval, outlinePaint);
        // The arc starts at -90 degrees, the top, and runs clockwise; nothing is drawn while the
        // sweep is 0.
        if (sweep > 0) {
            canvas.drawArc(oval, -90, sweep, false, progressPaint);
        }
    }
}
