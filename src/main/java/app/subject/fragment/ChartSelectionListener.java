package app.subject.fragment;

import app.client.main.ui.common.dialog.CancelAccountContract;
import app.client.main.ui.common.dialog.CancelAccountHelper;
import f.j.b.d_2;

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
    public void onCancel(d_2 event) {
        // Cancelling is left to the shared helper, which receives this listener.
        CancelAccountHelper.onCancel(this, event);
    }

    @Override
    public final void onChartSelected(d_2 event) {
        this.fragment.submitUploadList(this.selectedCharts, event);
    }
}
