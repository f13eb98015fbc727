/*
 * Base fragment that reacts to HTTP request callbacks and shows toasts through
 * ToastActionDefaults. A request's onStart shows the host activity's wait dialog and onEnd hides
 * it, while success toasts the HttpData message and failure toasts the exception message.
 * Subclasses opt into EventBus by overriding isEventBusEnabled, which drives registration in
 * onCreate and removal in onDestroy.
 */
package app.base;

import android.os.Bundle;

import com.nortero.thoth.app.AppActivity;
import com.nortero.thoth.http.model.HttpData;
import com.example.app.action.ToastAction;
import com.example.app.action.ToastActionDefaults;

import androidx.annotation.Nullable;

import com.hjq.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;
import com.hjq.http.listener.OnHttpListener;

public abstract class BaseHttpFragment<A extends AppActivity> extends BaseFragment<A>
        implements ToastAction, OnHttpListener<Object> {

    @Override
    public void toast(Object object) {
        ToastActionDefaults.toast(this, object);
    }

    @Override
    public void toast(CharSequence text) {
        ToastActionDefaults.toast(this, text);
    }

    @Override
    public void toast(int id) {
        ToastActionDefaults.toast(this, id);
    }

    /**
     * Leaves the cache-aware callback to OnHttpListener's default implementation.
     */
    @Override
    public void onSucceed(Object result, boolean cache) {
        OnHttpListener.super.onSucceed(result, cache);
    }

    /**
     * Default false keeps the fragment off the bus; the value must not change between onCreate and
     * onDestroy, or unregistering is skipped.
     */
    public boolean isEventBusEnabled() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册事件订阅
        if (isEventBusEnabled() && !EventBus.getDefault().isRegistered(this)) {
            // The isRegistered check stops a second register call for the same subscriber.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销事件订阅
        if (isEventBusEnabled() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 显示加载对话框
     */
    public void showWaitDialog() {
        A activity = getAttachActivity();
        // With no host activity there is no dialog, and the call is silently dropped.
        if (activity == null) {
            return;
        }

        activity.showDialog();
    }

    @Override
    public void onStart(Call call) {
        // 显示加载对话框
        showWaitDialog();
    }

    @Override
    public void onSucceed(Object result) {
        // Results that are not HttpData produce no toast.
        if (!(result instanceof HttpData)) {
            return;
        }
        toast(((HttpData) result).getMessage());
    }

    @Override
    public void onFail(Exception e) {
        toast(e.getMessage());
    }

    @Override
    public void onEnd(Call call) {
        hideWaitDialog();
    }

    /**
     * 隐藏加载对话框
     */
    public void hideWaitDialog() {
        A activity = getAttachActivity();
        if (activity == null) {
            return;
        }

        activity.hideDialog();
    }

    /**
     * 是否显示 Dialog
     */
    public boolean isDialogShowing() {
        A activity = getAttachActivity();
        if (activity == null) {
            return false;
        }

        return activity.isShowDialog();
    }
}
