package com.nortero.thoth.ui.user.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import app.client.core.annotation.SingleClick;
import app.client.core.manager.ActivityStack;
import app.support.UserSettings;
import app.client.core.ui.dialog.message.CancelAccountContract;

import com.nortero.thoth.R;
import com.nortero.thoth.app.AppActivity;
import com.nortero.thoth.http.api.CancelAccountApi;
import com.nortero.thoth.http.model.HttpData;
import com.nortero.thoth.ui.account.activity.LoginActivity;

import f.j.d.b_2;
import f.j.d.l.a_2;

/**
 *    desc   : 注销账号
 */
public class CancelAccountActivity extends AppActivity {

    private AppCompatButton cancelButton;

    @Override
    public int g() {
        return R.layout.activity_cancel_account;
    }

    @Override
    public void initView() {
        cancelButton = findViewById(R.id.btn_cancel);
        C(cancelButton);
    }

    @Override
    public void initData() {

    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == cancelButton) {
            // A confirmation dialog comes first because cancellation cannot be undone. The request
            // is sent only from onConfirm.
            new CancelAccountContract.Builder(this)
                    .setMessage("账号一旦注销，将无法自行恢复，请谨慎操作")
                    .setCancel("取消")
                    .setConfirm("确定")
                    .setListener(this::onConfirm)
                    .show();
        }
    }

    public void onConfirm(f.j.b.d_2 dialog) {
        cancelAccount(dialog);
    }

    private void cancelAccount(f.j.b.d_2 dialog) {
        b_2.j(this).a(new CancelAccountApi()).s(new a_2<HttpData<Void>>(this) {
            @Override
            public void onSucceed(HttpData<Void> data) {
                // The local user is cleared only after the server confirms. A failed request keeps
                // the current session.
                UserSettings.getInstance().clearUser();
                // The application context is used, so FLAG_ACTIVITY_NEW_TASK is required to start
                // the login screen.
                Application applicationContext = ActivityStack.getInstance().getApplication();
                Intent intent = new Intent(applicationContext, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                applicationContext.startActivity(intent);
                // The login screen is started before the stack is cleared. LoginActivity.class is
                // passed so finishAllActivities can leave that screen open.
                ActivityStack.getInstance().finishAllActivities(LoginActivity.class);
            }
        });
    }

}
