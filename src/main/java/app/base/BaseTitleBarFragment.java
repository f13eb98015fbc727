/*
 * Extends the HTTP fragment with a title bar found in the fragment's view and optional immersive
 * status bar styling. onViewCreated wires the title bar's click listener to this fragment, then,
 * when immersion is enabled, initializes the cached ImmersionBar and hands it the title bar;
 * onResume initializes it again. Every TitleBarAction method is forwarded to the static helpers in
 * TitleBarActionDefaults, passing this fragment as the action.
 */
package app.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.nortero.thoth.R;
import com.nortero.thoth.app.AppActivity;
import com.example.app.action.TitleBarAction;
import com.example.app.action.TitleBarActionDefaults;
import com.hjq.bar.TitleBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;

public abstract class BaseTitleBarFragment<A extends AppActivity> extends BaseHttpFragment<A> implements TitleBarAction {

    /**
     * Cached result of obtainTitleBar; may be null when the view has no title bar.
     */
    private TitleBar titleBar;

    private ImmersionBar immersionBar;

    @Nullable
    @Override
    public TitleBar getTitleBar() {
        // 标题栏为空或 Fragment 未添加时重新获取
        if (titleBar == null || !isLoading()) {
            // Runs when nothing is cached or isLoading() returns false, so outside that state the
            // view is searched again on each call.
            titleBar = obtainTitleBar((ViewGroup) getView());
        }
        return titleBar;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 初始化标题栏
        if (getTitleBar() != null) {
            // getTitleBar is called repeatedly here, so each call may repeat the lookup described
            // above.
            getTitleBar().setOnTitleBarListener(this);
        }

        // 初始化沉浸式状态栏
        if (isImmersionEnabled()) {
            getImmersionBar().init();

            // The title bar is passed to ImmersionBar only when one exists and the subclass wants
            // one.
            if (getTitleBar() != null && isTitleBarNeeded()) {
                ImmersionBar.setTitleBar(this, getTitleBar());
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // 重新初始化沉浸式状态栏
        if (isImmersionEnabled()) {
            // Reinitializing on resume reapplies the fragment's bar settings each time it returns
            // to the foreground.
            getImmersionBar().init();
        }
    }

    @Override
    public void setTitle(int id) {
        TitleBarActionDefaults.setTitle(this, id);
    }

    @Override
    public void setTitle(CharSequence title) {
        TitleBarActionDefaults.setTitle(this, title);
    }

    /**
     * 是否设置沉浸式，子类可进行重写并返回 true 来启用沉浸式
     */
    public boolean isImmersionEnabled() {
        return false;
    }

    /**
     * 是否启用深色状态栏，默认跟随宿主 Activity
     */
    public boolean isDarkStatusBar() {
        // Reads the host activity, so one must be attached when this is first called;
        // getImmersionBar calls it once, when the bar is created.
        return getAttachActivity().isStatusBarDarkFont();
    }

    /**
     * 是否需要标题栏
     */
    public boolean isTitleBarNeeded() {
        return true;
    }

    /**
     * 获取状态栏沉浸的配置对象
     */
    @NonNull
    public ImmersionBar getImmersionBar() {
        // Built once per fragment instance; later changes to isDarkStatusBar are not picked up by
        // the cached bar.
        if (immersionBar == null) {
            immersionBar = createImmersionBar();
        }
        return immersionBar;
    }

    /**
     * 初始化沉浸式
     */
    @NonNull
    public ImmersionBar createImmersionBar() {
        // Uses a white navigation bar color and turns on ImmersionBar's automatic dark-mode
        // handling.
        return ImmersionBar.with(this)
                .statusBarDarkFont(isDarkStatusBar())
                .navigationBarColor(R.color.white)
                .autoDarkModeEnable(true, 0.2f);
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // TitleBarAction 代理方法实现

    @Override
    public TitleBar obtainTitleBar(ViewGroup group) {
        // Searches within the given group; getTitleBar passes getView(), which is null before the
        // view exists.
        return TitleBarActionDefaults.obtainTitleBar(this, group);
    }

    @Override
    public void setRightTitle(CharSequence text) {
        TitleBarActionDefaults.setRightTitle(this, text);
    }

    @Override
    public void setRightTitle(int id) {
        TitleBarActionDefaults.setRightTitle(this, id);
    }

    @Override
    public void setRightIcon(int id) {
        TitleBarActionDefaults.setRightIcon(this, id);
    }

    @Override
    public void setLeftTitle(int id) {
        TitleBarActionDefaults.setLeftTitle(this, id);
    }

    /**
     * 标题栏左边被点击了
     */
    @Override
    public void onLeftClick(View v) {
        TitleBarActionDefaults.onLeftClick(this, v);
    }

    @Override
    public void setLeftIcon(int id) {
        TitleBarActionDefaults.setLeftIcon(this, id);
    }

    @Override
    public void setLeftIcon(Drawable drawable) {
        TitleBarActionDefaults.setLeftIcon(this, drawable);
    }

    /**
     * 标题栏右边被点击了
     */
    @Override
    public void onRightClick(View v) {
        TitleBarActionDefaults.onRightClick(this, v);
    }


    @Override
    public void setRightIcon(Drawable drawable) {
        TitleBarActionDefaults.setRightIcon(this, drawable);
    }

    /**
     * 标题栏标题被点击了
     */
    @Override
    public void onTitleClick(View v) {
        TitleBarActionDefaults.onTitleClick(this, v);
    }

    @Override
    public void setLeftTitle(CharSequence text) {
        TitleBarActionDefaults.setLeftTitle(this, text);
    }

    @Override
    public CharSequence getRightTitle() {
        return TitleBarActionDefaults.getRightTitle(this);
    }

    @Override
    public Drawable getLeftIcon() {
        return TitleBarActionDefaults.getLeftIcon(this);
    }

    @Override
    public Drawable getRightIcon() {
        return TitleBarActionDefaults.getRightIcon(this);
    }

    @Override
    public CharSequence getLeftTitle() {
        return TitleBarActionDefaults.getLeftTitle(this);
    }
}
