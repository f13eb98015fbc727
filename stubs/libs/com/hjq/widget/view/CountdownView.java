// Stand-in for the template widget module (com.hjq.widget), which no registry here serves: CountdownView, written from the app's calls.
package com.hjq.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Stand-in for the template's CountdownView: a "send code" button that, once started, is disabled and counts
 * 60 seconds down, once a second, then shows its own text again and is enabled.
 */
public class CountdownView extends AppCompatTextView implements Runnable {

    private static final int TOTAL_SECOND = 60;

    private CharSequence originalText;
    private int remaining;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        removeCallbacks(this);
        if (remaining == 0) {
            originalText = getText();
        }
        remaining = TOTAL_SECOND;
        setEnabled(false);
        run();
    }

    @Override
    public void run() {
        if (remaining == 0) {
            setText(originalText);
            setEnabled(true);
            return;
        }
        setText(remaining + " 秒");
        remaining--;
        postDelayed(this, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
