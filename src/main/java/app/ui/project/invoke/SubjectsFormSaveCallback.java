/*
 * Holds an activity and a list of pictures, so that confirming the dialog calls the activity's
 * uploadPictures with the list captured at construction. Cancelling falls through to the interface
 * default.
 */
package app.ui.project.invoke;

import com.nortero.thoth.ui.project.activity.SubjectsFormOriginalDataActivity;

import com.hjq.base.BaseDialog;
import com.nortero.thoth.ui.common.dialog.CancelAccountContract;

import java.util.List;

public final class SubjectsFormSaveCallback implements CancelAccountContract.CancelAccountListener {

    public final SubjectsFormOriginalDataActivity activity;

    /**
     * A raw List, stored by reference at construction and passed on as is when the user confirms.
     */
    public final List pictures;

    public SubjectsFormSaveCallback(SubjectsFormOriginalDataActivity activity, List pictures) {
        this.activity = activity;
        this.pictures = pictures;
    }

    /**
     * In this class uploadPictures is reached only from onConfirm, so cancelling never starts an
     * upload.
     */
    @Override
    public void onCancel(BaseDialog dialog) {
        CancelAccountContract.CancelAccountListener.super.onCancel(dialog);
    }

    /**
     * Passes both the stored list and the dialog to uploadPictures.
     */
    @Override
    public final void onConfirm(BaseDialog dialog) {
        activity.uploadPictures(pictures, dialog);
    }
}
