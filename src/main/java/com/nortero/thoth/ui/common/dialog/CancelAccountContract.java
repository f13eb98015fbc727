/*
 * Builds a message dialog from the dialog_message layout, with settable message, cancel and
 * confirm text, and routes button taps to a CancelAccountListener. A caller chains the Builder
 * setters and then shows the dialog. onCancel has an empty default, so a listener need only
 * implement onConfirm. With no listener set, the buttons just close the dialog.
 */
package com.nortero.thoth.ui.common.dialog;

import android.content.Context;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.nortero.thoth.R;

/**
 * A message dialog with a cancel and a confirm button. Either button closes the dialog before the
 * listener hears of it.
 */
public final class CancelAccountContract {

    public interface CancelAccountListener {
        void onConfirm(BaseDialog dialog);

        default void onCancel(BaseDialog dialog) {
        }
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView messageView;
        private final TextView cancelView;
        private final TextView confirmView;
        private CancelAccountListener listener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_message);
            messageView = findViewById(R.id.tv_message_message);
            cancelView = findViewById(R.id.tv_ui_cancel);
            confirmView = findViewById(R.id.tv_ui_confirm);
            cancelView.setOnClickListener(v -> {
                // The dialog reference is captured before dismiss so that the listener is handed
                // the same instance that was shown.
                BaseDialog dialog = getDialog();
                dismiss();
                if (listener != null) {
                    listener.onCancel(dialog);
                }
            });
            confirmView.setOnClickListener(v -> {
                BaseDialog dialog = getDialog();
                dismiss();
                if (listener != null) {
                    listener.onConfirm(dialog);
                }
            });
        }

        public Builder setMessage(CharSequence text) {
            messageView.setText(text);
            return this;
        }

        public Builder setCancel(CharSequence text) {
            cancelView.setText(text);
            return this;
        }

        /**
         * The resource-id overloads resolve the string through the builder's context and defer to
         * the CharSequence setter.
         */
        public Builder setCancel(int id) {
            return setCancel(getContext().getString(id));
        }

        public Builder setConfirm(CharSequence text) {
            confirmView.setText(text);
            return this;
        }

        public Builder setConfirm(int id) {
            return setConfirm(getContext().getString(id));
        }

        /**
         * Only one listener is kept: a later call replaces it, and null leaves the buttons only
         * closing the dialog.
         */
        public Builder setListener(CancelAccountListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
