// Stand-in for the template widget module (com.hjq.widget), which no registry here serves: EndIconEditText, written from the app's calls.
package com.hjq.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Base of the ClearEditText and PasswordEditText stand-ins: an input with a tappable icon at its end.
 */
abstract class EndIconEditText extends AppCompatEditText {

    EndIconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setEndIcon(Drawable icon) {
        Drawable[] drawables = getCompoundDrawablesRelative();
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], icon, drawables[3]);
    }

    abstract void onEndIconClick();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCompoundDrawablesRelative()[2] != null && event.getX() >= getWidth() - getTotalPaddingRight()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                onEndIconClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
