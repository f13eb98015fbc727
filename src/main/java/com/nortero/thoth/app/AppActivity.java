/*
 * Base class for the app's screens that wires up the title bar, the status bar style, a wait
 * dialog, toasts and HTTP callbacks. initActivity registers with EventBus when asked, finds the
 * title bar and connects its clicks, then sets up ImmersionBar. The HTTP callbacks onStart and
 * onEnd pair up through showDialog and hideDialog. onDestroy releases the dialog and the EventBus
 * registration.
 */
package com.nortero.thoth.app;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.example.app.action.TitleBarAction;
import com.example.app.action.ToastAction;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseActivity;
import com.hjq.http.listener.OnHttpListener;
import com.nortero.thoth.R;
import com.nortero.thoth.http.model.HttpData;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;

/**
 * 业务 Activity 基类：标题栏、沉浸式状态栏、等待对话框、吐司与请求回调
 */
public abstract class AppActivity extends BaseActivity
        implements ToastAction, TitleBarAction, OnHttpListener<Object> {

    private TitleBar titleBar;
    private ImmersionBar statusBarConfig;
    private Dialog waitDialog;
    /** 尚未结束的 showDialog 调用数 */
    private int dialogCount;

    @Override
    public void initActivity() {
        // The isRegistered check stops a second initActivity call from registering twice, which
        // EventBus rejects.
        if (isEventBusEnabled() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.initActivity();
        TitleBar bar = getTitleBar();
        if (bar != null) {
            bar.setOnTitleBarListener(this);
            // A title given neither in the layout nor by setTitle comes from the activity label.
            if (TextUtils.isEmpty(bar.getTitle())) {
                bar.setTitle(getTitle());
            }
        }
        getStatusBarConfig().init();
        if (bar != null) {
            ImmersionBar.setTitleBar(this, bar);
        }
    }

    /**
     * 子类返回 true 时在创建时注册 EventBus，销毁时注销
     */
    public boolean isEventBusEnabled() {
        return false;
    }

    /**
     * 是否允许侧滑返回
     */
    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public TitleBar getTitleBar() {
        // The search runs in the content view on first use and the result is kept. If no bar is
        // found the field stays null, so later calls search again.
        if (titleBar == null) {
            titleBar = obtainTitleBar((ViewGroup) findViewById(Window.ID_ANDROID_CONTENT));
        }
        return titleBar;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Keeps the activity label and the visible title bar text in step.
        super.setTitle(title);
        if (getTitleBar() != null) {
            getTitleBar().setTitle(title);
        }
    }

    /**
     * 状态栏字体是否为深色
     */
    public boolean isStatusBarDarkFont() {
        return true;
    }

    @NonNull
    public ImmersionBar createStatusBarConfig() {
        return ImmersionBar.with(this)
                .statusBarDarkFont(isStatusBarDarkFont())
                .navigationBarColor(R.color.white)
                .autoDarkModeEnable(true, 0.2f);
    }

    @NonNull
    public ImmersionBar getStatusBarConfig() {
        if (statusBarConfig == null) {
            // Built once on first use; subclasses change the style by overriding
            // createStatusBarConfig or isStatusBarDarkFont.
            statusBarConfig = createStatusBarConfig();
        }
        return statusBarConfig;
    }

    public boolean isShowDialog() {
        return waitDialog != null && waitDialog.isShowing();
    }

    /**
     * 显示等待对话框；每次显示都要有一次 hideDialog 与之对应
     */
    public void showDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Each call counts, even when the dialog is already up. Example: two requests start and
        // the count is 2; the first onEnd leaves 1 and the dialog stays; the second brings 0 and
        // dismisses it. A finishing activity returns before counting.
        dialogCount++;
        if (waitDialog == null) {
            waitDialog = new Dialog(this);
            waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            waitDialog.setContentView(R.layout.dialog_wait);
            // Not cancellable, so the back key cannot close the dialog while a request runs.
            waitDialog.setCancelable(false);
        }
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    /**
     * 最后一个未结束的请求结束时关闭等待对话框
     */
    public void hideDialog() {
        // Extra hideDialog calls stop at zero instead of going negative.
        if (dialogCount > 0) {
            dialogCount--;
        }
        if (dialogCount == 0 && isShowDialog() && !isFinishing()) {
            waitDialog.dismiss();
        }
    }

    @Override
    public void onStart(Call call) {
        showDialog();
    }

    @Override
    public void onSucceed(Object result) {
        if (result instanceof HttpData) {
            toast(((HttpData<?>) result).getMessage());
        }
    }

    @Override
    public void onFail(Exception e) {
        // A null or empty message shows nothing, because the toast code drops empty text.
        toast(e.getMessage());
    }

    @Override
    public void onEnd(Call call) {
        hideDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isShowDialog()) {
            waitDialog.dismiss();
        }
        // Dropped so the destroyed activity no longer holds the dialog.
        waitDialog = null;
        // Unregisters whenever registered, whatever isEventBusEnabled returns now.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
