/*
 * Acts as the launch screen. On first use it shows a privacy dialog: accepting initializes the SDK
 * and starts a two-second countdown, and declining closes the screen. Later launches start the
 * countdown at once. When it ends, navigateNext opens home if a token exists and the device IP
 * matches the last saved one; otherwise it saves the current IP and opens login. initData uses the
 * badge found in initView, so initView must run first.
 */
package com.nortero.thoth.ui.main.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.nortero.thoth.R;
import com.nortero.thoth.app.AppActivity;
import com.nortero.thoth.app.AppApplication;
import com.nortero.thoth.ui.account.activity.LoginActivity;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.widget.view.SlantedTextView;

import app.lifecycle.ActivityTracker;
import app.support.UserSettings;
import app.ui.privacy.PrivacyTipDialog;

import lib.shared.app.helper.AppInfo;

/**
 *    desc   : 软件欢迎界面
 */
public class SplashActivity extends AppActivity {

    private CountDownTimer countDownTimer;

    private SlantedTextView debugBadge;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initActivity() {
        // 已有任务栈时从桌面图标再次启动，直接关闭当前启动页
        if (!isTaskRoot()) {

            Intent intent = getIntent();

            // Only a MAIN/LAUNCHER start on a task that is not the root is dropped; returning
            // before super.initActivity skips the rest of setup.
            if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                    Intent.ACTION_MAIN.equals(intent.getAction())) {
                finish();
                return;
            }
        }
        super.initActivity();
    }

    @Override
    public void initData() {
        String channel = AppInfo.getChannelName().toUpperCase();
        if (TextUtils.isEmpty(channel)) {
            debugBadge.setVisibility(View.INVISIBLE);
        } else {
            debugBadge.setText(channel);
        }

        // This check decides visibility last, so it depends only on the debug flag; the channel
        // only supplies the text.
        if (AppInfo.isDebug()) {
            debugBadge.setVisibility(View.VISIBLE);
        } else {
            debugBadge.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initView() {
        debugBadge = findViewById(R.id.iv_splash_debug);
        // On first use the countdown waits for consent in the dialog.
        if (UserSettings.getInstance().isFirstUse()) {
            showPrivacyDialog();
        } else {
            startCountdown();
        }
    }

    @Override
    public void onBackPressed() {
        // 启动页屏蔽返回键
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from navigating after destroy; the timer is null when the
        // dialog is still pending or the screen closed early.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @NonNull
    @Override
    public ImmersionBar createStatusBarConfig() {
        // Hides the system bars while the splash shows.
        return super.createStatusBarConfig().hideBar(BarHide.FLAG_HIDE_BAR);
    }

    // 跳转主页或登录页
    private void navigateNext() {
        String token = UserSettings.getInstance().getToken();
        String currentIp = AppInfo.getCurrentIp();
        String lastIp    = UserSettings.getInstance().getLastIp();

        // Both conditions must hold: with a saved token but a changed IP, login opens and the new
        // IP is stored, so the next launch from that IP with a token goes home.
        if (!TextUtils.isEmpty(token) && currentIp.equals(lastIp)) {
            HomeActivity.start(getContext());
        } else {
            UserSettings.getInstance().setLastIp(currentIp);
            startActivity(LoginActivity.class);
        }
        // Finishing keeps back navigation from returning to the splash.
        finish();
    }

    // 启动 CountDownTimer
    private void startCountdown() {
        // Runs for 2000 ms with 1000 ms ticks; only onFinish acts.
        countDownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 可留空
            }
            @Override
            public void onFinish() {
                navigateNext();
            }
        };
        countDownTimer.start();
    }

    // 弹出隐私协议对话框
    private void showPrivacyDialog() {
        new PrivacyTipDialog.Builder(this)
                .setListener(new PrivacyTipDialog.Callback() {
                    @Override
                    public void onConfirm() {
                        // 用户同意后标记并初始化
                        UserSettings.getInstance().setFirstUse(false);
                        // The SDK is initialized only after the user agrees.
                        AppApplication.initSdk(getApplication());
                        // This screen was created and started before the SDK: hand it to the
                        // tracker, so the activity count and page events include it.
                        ActivityTracker.LifecycleCallbacks tracker = ActivityTracker.getInstance().lifecycleCallbacks;
                        tracker.onActivityCreated(SplashActivity.this, null);
                        tracker.onActivityStarted(SplashActivity.this);
                        // Navigation starts only after the tracker has seen this screen.
                        startCountdown();
                    }
                    @Override
                    public void onCancel() {
                        // 用户拒绝，记录状态并关闭启动页
                        UserSettings.getInstance().setFirstUse(true);
                        finish();
                    }
                })
                .show();
    }
}
