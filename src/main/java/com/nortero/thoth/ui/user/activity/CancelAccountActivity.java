/*
 * Deletes the user's account after a confirmation dialog, then returns the app to the login
 * screen. The button opens the dialog, its confirm listener calls onConfirm, and cancelAccount
 * posts the request; only on success is the stored user cleared and the login screen started.
 */
package com.nortero.thoth.ui.user.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import app.annotation.Timeout;
import lib.shared.app.manager.ActivityStack;
import app.support.UserSettings;
import com.nortero.thoth.ui.common.dialog.CancelAccountContract;
import com.hjq.base.BaseDialog;

import com.nortero.thoth.R;
import com.nortero.thoth.app.AppActivity;
import com.nortero.thoth.http.api.CancelAccountApi;
import com.nortero.thoth.http.model.HttpData;
import com.nortero.thoth.ui.account.activity.LoginActivity;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

/**
 *    desc   : 注销账号
 */
public class CancelAccountActivity extends AppActivity {

    private AppCompatButton cancelButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cancel_account;
    }

    @Override
    public void initView() {
        cancelButton = findViewById(R.id.btn_cancel);
        setOnClickListener(cancelButton);
    }

    @Override
    public void initData() {

    }

    @Timeout
    @Override
    public void onClick(View view) {
        if (view == cancelButton) {
            new CancelAccountContract.Builder(this)
                    .setMessage("账号一旦注销，将无法自行恢复，请谨慎操作")
                    .setCancel("取消")
                    .setConfirm("确定")
                    .setListener(this::onConfirm)
                    .show();
        }
    }

    public void onConfirm(BaseDialog dialog) {
        cancelAccount(dialog);
    }

    private void cancelAccount(BaseDialog dialog) {
        EasyHttp.post(this).api(new CancelAccountApi()).request(new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onSucceed(HttpData<Void> data) {
                // The local user is cleared before navigating, so the login screen starts without
                // the old stored user.
                UserSettings.getInstance().clearUser();
                // The application context is used because it outlives every activity finished
                // below; it is not an Activity, so NEW_TASK is needed to start one from it.
                Application applicationContext = ActivityStack.getInstance().getApplication();
                Intent intent = new Intent(applicationContext, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                applicationContext.startActivity(intent);
                // Login is started before the existing activities are finished, so the login
                // screen is launched while this one is still alive.
                ActivityStack.getInstance().finishAllActivities(LoginActivity.class);
            }
        });
    }

}
