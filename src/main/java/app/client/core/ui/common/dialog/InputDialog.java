/*
 * Builds a dialog with one text field whose buttons only notify the listener: cancel passes the
 * dialog, and confirm passes the dialog and the current text. Without a listener both buttons do
 * nothing. setRegex installs an InputFilter that tests the text each edit would produce against
 * the whole pattern.
 */
package app.client.core.ui.common.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.nortero.thoth.R;

import java.util.regex.Pattern;

/**
 * A dialog with one line of text input. It stays open on both buttons: the listener decides
 * whether to close it.
 */
public final class InputDialog {

    public interface OnListener {
        void onConfirm(BaseDialog dialog, String content);

        default void onCancel(BaseDialog dialog) {
        }
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView titleView;
        private final EditText inputView;
        private final TextView cancelView;
        private final TextView confirmView;
        private OnListener listener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_input);
            titleView = findViewById(R.id.tv_input_title);
            inputView = findViewById(R.id.et_input_message);
            cancelView = findViewById(R.id.tv_ui_cancel);
            confirmView = findViewById(R.id.tv_ui_confirm);
            cancelView.setOnClickListener(v -> {
                if (listener != null) {
                    // Nothing here dismisses the dialog; the listener must close it if it should
                    // close.
                    listener.onCancel(getDialog());
                }
            });
            confirmView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onConfirm(getDialog(), inputView.getText().toString());
                }
            });
        }

        public Builder setTitle(String title) {
            titleView.setText(title);
            return this;
        }

        public Builder setPositiveButton(String text) {
            confirmView.setText(text);
            return this;
        }

        public Builder setNegativeButton(String text) {
            cancelView.setText(text);
            return this;
        }

        /**
         * Refuses any edit that leaves a non-empty text the regex does not match.
         */
        public Builder setRegex(String regex) {
            // An invalid regex throws PatternSyntaxException here, when the dialog is built rather
            // than while the user types.
            Pattern pattern = Pattern.compile(regex);
            // setFilters replaces every filter already on the field, including any length limit
            // set in the layout.
            inputView.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
                // Rebuilds the text the edit would produce from three parts: the text before the
                // replaced range, the new input, and the text after it. Example: with dest "12",
                // typing "a" at position 2 under the regex \d* gives "12a".
                String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                        + dest.subSequence(dend, dest.length());
                // Returning null accepts the edit, while returning the replaced slice of dest
                // keeps the old text and so refuses the edit. matches() must cover the whole
                // string. Empty text always passes, so the field can be cleared. Continuing the
                // example, "12a" fails \d*, and the empty slice from 2 to 2 is returned, so
                // nothing is inserted.
                return result.isEmpty() || pattern.matcher(result).matches() ? null : dest.subSequence(dstart, dend);
            }});
            return this;
        }

        public Builder setListener(OnListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
