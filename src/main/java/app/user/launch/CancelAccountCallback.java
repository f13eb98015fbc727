package app.user.launch;

import com.nortero.thoth.ui.user.activity.CancelAccountActivity;

import app.base.ConfirmEvent;
import app.user.contract.CancelAccountContract;
import app.user.contract.CancelAccountHelper;

/**
 * Routes dialog results: cancel goes through CancelAccountHelper with this callback, confirm goes
 * straight to the activity.
 */
public final class CancelAccountCallback
implements CancelAccountContract.CancelAccountListener {
    public final CancelAccountActivity activity;
    
    public CancelAccountCallback(CancelAccountActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onCancel(ConfirmEvent confirmEvent) {
        CancelAccountHelper.onCancel(this, confirmEvent);
    }
    
    @Override
    public final void onConfirm(ConfirmEvent confirmEvent) {
        activity.onCancelAccountConfirm(confirmEvent);
    }
}
