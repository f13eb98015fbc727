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
    public void onCancel(BaseDialog dialog) {
        UserInfoContract.UserInfoListener.super.onCancel(dialog);
    }
    
    @Override
    public final void onSelected(BaseDialog dialog, int year, int month, int day) {
        activity.onBirthdaySelected(dialog, year, month, day);
    }
}
