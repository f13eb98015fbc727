// Stand-in for the template widget module (com.hjq.widget), which no registry here serves: ClearEditText, written from the app's calls.
package com.hjq.widget.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.hjq.widget.R;

/**
 * Stand-in for the template's ClearEditText: while focused and not empty it shows a clear button that empties it.
 */
public class ClearEditText extends EndIconEditText {

    private final boolean ready;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        ready = true;
        updateIcon();
    }

    private void updateIcon() {
        // The TextView constructor sets the text before this class is ready.
        if (ready) {
            setEndIcon(isFocused() && length() > 0 ? ContextCompat.getDrawable(getContext(), R.drawable.widget_input_clear) : null);
        }
    }

    @Override
    void onEndIconClick() {
        setText("");
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateIcon();
    }
}
