/*
 * Lets a date-picker listener report the chosen date to AddSubjectsActivity as a birthday, handing
 * over the dialog together with the year, month and day.
 */
package app.ui.project.invoke;

import com.nortero.thoth.ui.project.activity.AddSubjectsActivity;

import app.client.common.ui.widget.dialog.UserInfoContract;
import com.hjq.base.BaseDialog;

public final class AddSubjectsThirdCallback implements UserInfoContract.UserInfoListener {

    public final AddSubjectsActivity activity;

    public AddSubjectsThirdCallback(AddSubjectsActivity activity) {
        this.activity = activity;
    }

    /**
     * Adds nothing of its own: cancelling runs the interface's default onCancel with the same
     * dialog.
     */
    @Override
    public void onCancel(BaseDialog dialog) {
        UserInfoContract.UserInfoListener.super.onCancel(dialog);
    }

    /**
     * Passes the dialog and the date unchanged to applyBirthday.
     */
    @Override
    public final void onSelected(BaseDialog dialog, int year, int month, int day) {
        activity.applyBirthday(dialog, year, month, day);
    }
}
