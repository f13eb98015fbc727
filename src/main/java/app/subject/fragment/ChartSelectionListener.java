package app.subject.fragment;

import com.hjq.base.BaseDialog;
import com.nortero.thoth.ui.common.dialog.CancelAccountContract;

import java.util.List;

/**
 * Bridges the dialog listener to the fragment. The list reference is stored rather than copied, so
 * later changes to it are what gets submitted.
 */
public final class ChartSelectionListener implements CancelAccountContract.CancelAccountListener {
    public final SubjectsOriginalDataFragment fragment;
    public final List selectedCharts;

    public ChartSelectionListener(SubjectsOriginalDataFragment fragment, List selectedCharts) {
        this.fragment = fragment;
        this.selectedCharts = selectedCharts;
    }

    @Override
    public void onCancel(BaseDialog event) {
        CancelAccountContract.CancelAccountListener.super.onCancel(event);
    }

    @Override
    public final void onConfirm(BaseDialog event) {
        this.fragment.submitUploadList(this.selectedCharts, event);
    }
}
