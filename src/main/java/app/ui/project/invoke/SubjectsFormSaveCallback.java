package app.ui.project.invoke;

import com.nortero.thoth.ui.project.activity.SubjectsFormOriginalDataActivity;

import app.ui.dialog.CancelAccountContract;
import app.ui.dialog.CancelAccountHelper;
import f.j.b.d_2;

import java.util.List;

public final class SubjectsFormSaveCallback implements CancelAccountContract.CancelAccountListener {

    public final SubjectsFormOriginalDataActivity activity;

    public final List subjects;

    /**
     * The list is stored as given, so any later changes made by the caller show up in onConfirm.
     */
    public SubjectsFormSaveCallback(SubjectsFormOriginalDataActivity activity, List subjects) {
        this.activity = activity;
        this.subjects = subjects;
    }

    @Override
    public void onCancel(d_2 dialog) {
        CancelAccountHelper.onCancel(this, dialog);
    }

    /**
     * Passes both the stored list and the dialog to onPicturesSelected.
     */
    @Override
    public final void onConfirm(d_2 dialog) {
        activity.onPicturesSelected(subjects, dialog);
    }
}
