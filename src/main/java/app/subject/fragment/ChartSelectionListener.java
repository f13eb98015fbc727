/*
 * A dialog listener that, on confirm, hands the picture list captured at construction and the
 * dialog to the fragment's submitUploadList; cancel keeps the interface's default behaviour.
 */
package app.subject.fragment;

import com.hjq.base.BaseDialog;
import com.nortero.thoth.ui.common.dialog.CancelAccountContract;

import java.util.List;

public final class ChartSelectionListener implements CancelAccountContract.CancelAccountListener {
    public final SubjectsOriginalDataFragment fragment;
    /**
     * This is a raw List, passed on unchanged when the dialog is confirmed.
     */
    public final List pictures;

    public ChartSelectionListener(SubjectsOriginalDataFragment fragment, List pictures) {
        this.fragment = fragment;
        this.pictures = pictures;
    }

    @Override
    public void onCancel(BaseDialog dialog) {
        CancelAccountContract.CancelAccountListener.super.onCancel(dialog);
    }

    @Override
    public final void onConfirm(BaseDialog dialog) {
        this.fragment.submitUploadList(this.pictures, dialog);
    }
}
