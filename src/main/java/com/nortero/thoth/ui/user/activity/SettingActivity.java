/*
 * Settings screen that shows the cache size and app version and reacts to clicks on its rows.
 * Cache clearing empties the in-memory image cache on the main thread, then clears the disk caches
 * on a ThreadPool worker and posts a refresh of the size label back to the UI thread. Logout sends
 * a DELETE request whose LogoutCallback signs the user out locally when it ends. The agreement and
 * privacy links open in BrowserActivity.
 */
package com.nortero.thoth.ui.user.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import app.annotation.Timeout;
import app.client.common.image.loader.ImageRequestBuilder;
import lib.shared.app.helper.AppInfo;
import app.manager.CacheUtils;
import app.manager.ThreadPool;
import app.support.UpdateChecker;

import com.nortero.thoth.R;
import com.nortero.thoth.app.AppActivity;
import com.nortero.thoth.http.api.LogoutApi;
import com.nortero.thoth.ui.common.activity.BrowserActivity;
import com.hjq.widget.layout.SettingBar;

import com.hjq.http.EasyHttp;

public class SettingActivity extends AppActivity {

    private SettingBar cacheBar;

    private SettingBar versionBar;

    private SettingBar cancelAccountBar;

    private AppCompatButton logoutButton;

    private TextView agreementView, privacyView;

    private UpdateChecker versionChecker;
    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {

        cacheBar = (SettingBar)findViewById(R.id.sb_cache);
        versionBar = (SettingBar)findViewById(R.id.sb_version);
        cancelAccountBar = (SettingBar)findViewById(R.id.sb_cancel);
        logoutButton = (AppCompatButton)findViewById(R.id.btn_login_out);
        agreementView = (TextView)findViewById(R.id.tv_user_agreement);
        privacyView = (TextView)findViewById(R.id.tv_privacy_policy);

        setOnClickListener(cacheBar,
                versionBar,
                cancelAccountBar,
                logoutButton,
                agreementView,
                privacyView);
        versionChecker = new UpdateChecker();
    }

    @Override
    public void initData() {
        // Fills the cache size once when the screen opens; afterwards it changes only through
        // refreshCacheSize after a clear.
        cacheBar.setRightText(CacheUtils.getCacheSize(this));
        versionBar.setRightText(AppInfo.getVersionName());
    }

    @Timeout
    @Override
    public void onClick(View view) {
        if(view == cacheBar) {
            // The memory cache is cleared here on the main thread, while the slower disk work goes
            // to a worker thread.
            ImageRequestBuilder.get(getContext()).clearMemory();
            ThreadPool.getInstance().execute(this::clearCache);
        }else if(view == versionBar) {
            versionChecker.checkUpdate(this, true);
        }else if(view == cancelAccountBar) {
            startActivity(CancelAccountActivity.class);
        }else if(view == logoutButton){
            // This activity serves as both the callback's activity and its HTTP listener.
            EasyHttp.delete(this)
                    .api(new LogoutApi())
                    .request(new LogoutCallback(this, this));
        }else if(view == agreementView) {
            BrowserActivity.start(getContext(), "https://legal.example/user-agreement.html");
        }else if(view == privacyView) {
            BrowserActivity.start(getContext(), "https://legal.example/privacy-policy.html");
        }
    }

    /**
     * 刷新缓存大小
     */
    private void refreshCacheSize() {
        // Reads the size again after clearCache has emptied the caches, so the label shows the new
        // value.
        cacheBar.setRightText(CacheUtils.getCacheSize(getContext()));
    }

    /**
     * Runs on a ThreadPool worker, so cacheBar is touched only through the post call at the end.
     */
    private void clearCache() {
        CacheUtils.clear(this);

        ImageRequestBuilder.get(getContext()).clearDiskCache();

        post(this::refreshCacheSize);
    }

}
