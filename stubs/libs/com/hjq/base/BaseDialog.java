// Stand-in for the template's base dialog and its Builder: a borderless dialog built around a content layout.
package com.hjq.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

public class BaseDialog extends AppCompatDialog {

    public BaseDialog(Context context) {
        super(context);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> {

        private static final Handler HANDLER = new Handler(Looper.getMainLooper());

        private final Context context;
        private BaseDialog dialog;
        private View contentView;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public B setContentView(@LayoutRes int id) {
            contentView = LayoutInflater.from(context).inflate(id, new FrameLayout(context), false);
            return (B) this;
        }

        public B setWidth(int width) {
            this.width = width;
            if (dialog != null) {
                dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            if (dialog != null) {
                dialog.setCancelable(cancelable);
            }
            return (B) this;
        }

        public Context getContext() {
            return context;
        }

        public int getColor(@ColorRes int id) {
            return ContextCompat.getColor(context, id);
        }

        public <V extends View> V findViewById(@IdRes int id) {
            return contentView.findViewById(id);
        }

        /** Creates the dialog on first use */
        public BaseDialog create() {
            if (dialog == null) {
                dialog = new BaseDialog(context);
                dialog.setContentView(contentView);
                dialog.setCancelable(cancelable);
                Window window = dialog.getWindow();
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }

        public BaseDialog show() {
            create().show();
            return dialog;
        }

        /** The dialog, once created */
        public BaseDialog getDialog() {
            return dialog;
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        public boolean postDelayed(Runnable runnable, long delayMillis) {
            return HANDLER.postDelayed(runnable, delayMillis);
        }
    }
}
