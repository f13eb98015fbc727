// Stand-in for the template widget module (com.hjq.widget), which no registry here serves: PasswordEditText, written from the app's calls.
package com.hjq.widget.view;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.hjq.widget.R;

/**
 * Stand-in for the template's PasswordEditText: a password input whose end icon shows or hides the password.
 */
public class PasswordEditText extends EndIconEditText {

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPasswordVisible(false);
    }

    private void setPasswordVisible(boolean visible) {
        setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        setEndIcon(ContextCompat.getDrawable(getContext(),
                visible ? R.drawable.widget_password_show : R.drawable.widget_password_hide));
        setSelection(length());
    }

    @Override
    void onEndIconClick() {
        setPasswordVisible(getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
