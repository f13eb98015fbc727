/*
 * Bridges CancelAccountContract's listener to a CancelAccountActivity and keeps that activity in a
 * public final field for the callback's whole life.
 */
package app.user.launch;

import com.nortero.thoth.ui.user.activity.CancelAccountActivity;

import com.hjq.base.BaseDialog;
import com.nortero.thoth.ui.common.dialog.CancelAccountContract;

/**
 * Routes dialog results: cancel keeps the listener default, confirm goes straight to the
 * activity.
 */
public final class CancelAccountCallback
implements CancelAccountContract.CancelAccountListener {
    public final CancelAccountActivity activity;
    
    public CancelAccountCallback(CancelAccountActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onCancel(BaseDialog dialog) {
        // Goes to the interface default, not the activity, so cancelling runs no activity code.
        CancelAccountContract.CancelAccountListener.super.onCancel(dialog);
    }
    
    @Override
    public final void onConfirm(BaseDialog dialog) {
        activity.onConfirm(dialog);
    }
}
