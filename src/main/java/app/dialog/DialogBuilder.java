/*
 * Extends the framework AlertDialog.Builder to hold a cancel-on-outside-touch flag, true by
 * default, and applies that flag to each dialog that create builds. setCancelable is overridden
 * only so that it returns this type for chaining.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The SDK's alert dialog builder (a framework AlertDialog, whose superclass is Dialog).
 */
public class DialogBuilder extends AlertDialog.Builder {
    private boolean canceledOnTouchOutside = true;

    public DialogBuilder(Context context) {
        super(context);
    }

    public DialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        return this;
    }

    @Override
    public DialogBuilder setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    /**
     * Unlike setTitle, this returns nothing and so cannot be chained.
     */
    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setMessageText(String message) {
        setMessage(message);
    }

    @Override
    public AlertDialog create() {
        // The flag is applied to the new dialog after super.create; the Builder's show() also goes
        // through create, so dialogs built that way get the flag too.
        AlertDialog dialog = super.create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }
}
