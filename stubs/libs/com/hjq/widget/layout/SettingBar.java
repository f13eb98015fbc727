// Stand-in for the template widget module (com.hjq.widget), which no registry here serves: SettingBar, written from the app's calls.
package com.hjq.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.widget.R;

/**
 * Stand-in for the template's SettingBar: a row with a left label, a right value and a bottom line.
 * Attribute: bar_leftText.
 */
public class SettingBar extends FrameLayout {

    private final TextView leftView;
    private final TextView rightView;
    private final View lineView;

    public SettingBar(Context context) {
        this(context, null);
    }

    public SettingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = dp(15);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, dp(12), padding, dp(12));
        leftView = text(context, 0xFF333333, Gravity.START | Gravity.CENTER_VERTICAL);
        rightView = text(context, 0xFF999999, Gravity.END | Gravity.CENTER_VERTICAL);
        row.addView(leftView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        row.addView(rightView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        lineView = new View(context);
        lineView.setBackgroundColor(0xFFECECEC);
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(1) / 2), Gravity.BOTTOM);
        lineParams.leftMargin = padding;
        addView(lineView, lineParams);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingBar);
        // Only bar_leftText is read from XML here, unlike the template's SettingBar, which also
        // takes its right text and line settings as attributes.
        leftView.setText(a.getString(R.styleable.SettingBar_bar_leftText));
        a.recycle();
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
    }

    private TextView text(Context context, int color, int gravity) {
        TextView view = new TextView(context);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setGravity(gravity);
        view.setSingleLine(true);
        return view;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public SettingBar setRightText(CharSequence text) {
        rightView.setText(text);
        return this;
    }

    public SettingBar setRightTextColor(int color) {
        rightView.setTextColor(color);
        return this;
    }

    public SettingBar setLineVisible(boolean visible) {
        lineView.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }
}
