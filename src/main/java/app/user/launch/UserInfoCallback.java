package app.user.launch;

import com.nortero.thoth.ui.user.activity.UserInfoActivity;

import app.client.common.ui.widget.dialog.UserInfoContract;
import com.hjq.base.BaseDialog;

/**
 * Routes dialog results: cancel keeps the listener default, and a selection reaches the activity
 * with its three ints unchanged.
 */
public final class UserInfoCallback
implements UserInfoContract.UserInfoListener {
    public final UserInfoActivity activity;
    
    public UserInfoCallback(UserInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onCancel(BaseDialog confirmEvent) {
        UserInfoContract.UserInfoListener.super.onCancel(confirmEvent);
    }
    
    @Override
    public final void onSelected(BaseDialog confirmEvent, int first, int second, int third) {
        activity.onBirthdaySelected(confirmEvent, first, second, third);
    }
}
