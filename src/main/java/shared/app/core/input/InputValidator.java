/*
 * Watches the registered text fields and keeps one button enabled only while every field is
 * non-empty. Fields and the button are collected through chained calls. validate then attaches
 * this watcher to each field and runs the check once, so the button's starting state matches the
 * current text.
 */
package shared.app.core.input;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入框校验：所有输入框都有内容时才启用按钮
 */
public final class InputValidator implements TextWatcher {

    private final List<TextView> fields = new ArrayList<>();
    private View button;

    private InputValidator() {}

    public static InputValidator of(Activity activity) {
        return new InputValidator();
    }

    public InputValidator field(TextView view) {
        fields.add(view);
        return this;
    }

    public InputValidator button(View view) {
        button = view;
        return this;
    }

    /**
     * 开始监听输入并立即校验一次
     */
    public void validate() {
        for (TextView view : fields) {
            view.addTextChangedListener(this);
        }
        // The check ignores its argument, so null is enough for this initial run.
        afterTextChanged(null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Without a button there is nothing to toggle; with no fields, the loop finds nothing
        // empty and the button ends up enabled.
        if (button == null) {
            return;
        }
        boolean filled = true;
        for (TextView view : fields) {
            if (TextUtils.isEmpty(view.getText())) {
                filled = false;
                break;
            }
        }
        button.setEnabled(filled);
    }
}
