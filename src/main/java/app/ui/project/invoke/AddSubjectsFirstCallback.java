package app.ui.project.invoke;

import com.nortero.thoth.ui.project.activity.AddSubjectsActivity;

import app.ui.dialog.UserInfoContract;
import app.ui.dialog.UserInfoHelper;
import f.j.b.d_2;

public final class AddSubjectsFirstCallback implements UserInfoContract.UserInfoListener {

    public final AddSubjectsActivity activity;

    /**
     * Each pick from this dialog goes to the activity's screen date handler.
     */
    public AddSubjectsFirstCallback(AddSubjectsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(d_2 dialog) {
        UserInfoHelper.onCancel(this, dialog);
    }

    /**
     * Forwards the dialog and the picked year, month and day unchanged to onScreenDateSelected.
     */
    @Override
    public final void onSelected(d_2 alertEventDialog, int year, int month, int day) {
        activity.onScreenDateSelected(alertEventDialog, year, month, day);
    }
}
