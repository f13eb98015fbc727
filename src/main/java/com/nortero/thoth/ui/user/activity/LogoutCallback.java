/*
 * Runs the device-side sign-out once the logout request ends: it clears the stored user, opens the
 * login screen and closes the other activities. The work sits in onEnd rather than onSucceed, so
 * it runs when the request finishes and not only on a successful reply.
 */
package com.nortero.thoth.ui.user.activity;

import android.app.Application;
import android.content.Intent;

import com.nortero.thoth.http.model.HttpData;
import com.nortero.thoth.ui.account.activity.LoginActivity;

import lib.shared.app.manager.ActivityStack;
import app.support.UserSettings;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;

import okhttp3.Call;

public class LogoutCallback extends HttpCallback<HttpData<Void>> {

    public final SettingActivity activity;

    public LogoutCallback(SettingActivity activity, OnHttpListener listener) {
        super(listener);

        this.activity = activity;
    }

    @Override
    public void onEnd(Call call) {
        super.onEnd(call);

        UserSettings.getInstance().clearUser();

        Application application = ActivityStack.getInstance().getApplication();
        Intent intent = new Intent(application, LoginActivity.class);
        // The application context is not an activity, so Android needs this flag to start an
        // activity from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
        ActivityStack.getInstance().finishAllActivities(LoginActivity.class);
    }
}
