package app.ui.project.invoke;

import com.nortero.thoth.ui.project.activity.AddSubjectsActivity;

import app.ui.dialog.UserInfoContract;
import app.ui.dialog.UserInfoHelper;
import f.j.b.d_2;

public final class AddSubjectsSecondCallback implements UserInfoContract.UserInfoListener {

    public final AddSubjectsActivity activity;

    /**
     * Each pick from this dialog goes to the activity's discharge date handler.
     */
    public AddSubjectsSecondCallback(AddSubjectsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(d_2 dialog) {
        UserInfoHelper.onCancel(this, dialog);
    }

    /**
     * Passes the dialog and the date unchanged to onDischargeDateSelected.
     */
    @Override
    public final void onSelected(d_2 dialog, int year, int month, int day) {
        activity.onDischargeDateSelected(dialog, year, month, day);
    }
}
