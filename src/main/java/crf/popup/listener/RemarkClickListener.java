/*
 * A click listener that dismisses the remark popup passed to its constructor, ignoring which view
 * was clicked.
 */
package crf.popup.listener;

import android.view.View;

import com.nortero.thoth.ui.project.dialog.CRFFormRemarkPopupWindow;

public final class RemarkClickListener implements View.OnClickListener {
    public final CRFFormRemarkPopupWindow popupWindow;

    @Override
    public final void onClick(View view) {
        this.popupWindow.dismiss();
    }

    public RemarkClickListener(CRFFormRemarkPopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }
}
