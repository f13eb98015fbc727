package app.user.launch;

import com.nortero.thoth.ui.user.activity.UserInfoActivity;

import app.base.ConfirmEvent;
import app.user.contract.UserInfoContract;
import app.user.contract.UserInfoHelper;

/**
 * Routes dialog results: cancel goes through UserInfoHelper, and a selection reaches the activity
 * with its three ints unchanged.
 */
public final class UserInfoCallback
implements UserInfoContract.UserInfoListener {
    public final UserInfoActivity activity;
    
    public UserInfoCallback(UserInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onCancel(ConfirmEvent confirmEvent) {
        UserInfoHelper.onCancel(this, confirmEvent);
    }
    
    @Override
    public final void onSelected(ConfirmEvent confirmEvent, int first, int second, int third) {
        activity.onDialogSelected(confirmEvent, first, second, third);
    }
}
