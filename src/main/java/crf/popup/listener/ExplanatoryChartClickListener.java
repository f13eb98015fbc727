/*
 * A click listener that dismisses the explanatory chart popup it was built with, no matter which
 * view was clicked.
 */
package crf.popup.listener;

import android.view.View;

import com.nortero.thoth.ui.project.dialog.CRFFormExplanatoryChartPopupWindow;

public final class ExplanatoryChartClickListener implements View.OnClickListener {
    public final CRFFormExplanatoryChartPopupWindow popupWindow;

    @Override
    public final void onClick(View view) {
        this.popupWindow.dismiss();
    }

    public ExplanatoryChartClickListener(CRFFormExplanatoryChartPopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }
}
