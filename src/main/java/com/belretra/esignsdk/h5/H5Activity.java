/*
 * Hosts the e-sign web flow in a WebView built in code, with JavaScript and DOM storage on, and
 * tints the status bar from ThemeConfig when a colour is set. The WebViewClient intercepts
 * navigation to the SDK's face or sign URL prefix. EventBus is registered in onCreate and
 * unregistered in onDestroy, so a CloseEvent can reach the page only while it exists.
 */
package com.belretra.esignsdk.h5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import base.sdk.theme.ThemeConfig;

import com.belretra.esignsdk.EsignSdk;
import com.belretra.esignsdk.data.AuthEvent;
import com.belretra.esignsdk.data.CloseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the e-sign H5 page given as the "url" extra. When the page leads to the app's callback
 * scheme (the SDK's face or sign URL), an AuthEvent is posted and the page closes with RESULT_OK,
 * the callback URL as data. A CloseEvent closes it too.
 */
public class H5Activity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 means no theme colour, and the status bar keeps its default.
        if (ThemeConfig.getInstance().getThemeColor() != 0) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, ThemeConfig.getInstance().getThemeColor()));
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                EsignSdk sdk = EsignSdk.getInstance();
                // This is a prefix match, so a callback URL with a query string after the face or
                // sign URL still matches.
                if (url.startsWith(sdk.getFaceUrl()) || url.startsWith(sdk.getSignUrl())) {
                    EventBus.getDefault().post(new AuthEvent());
                    setResult(RESULT_OK, new Intent().setData(Uri.parse(url)));
                    finish();
                    // Returning true keeps the WebView from loading the callback URL itself.
                    return true;
                }
                return false;
            }
        });
        setContentView(webView);
        EventBus.getDefault().register(this);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClose(CloseEvent event) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back steps through web history unless the SDK is set to close on back or there is no
        // history left.
        if (!EsignSdk.getInstance().isCloseOnBack() && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first means events posted after this point are no longer delivered to a
        // destroyed page.
        EventBus.getDefault().unregister(this);
        webView.destroy();
        super.onDestroy();
    }
}
