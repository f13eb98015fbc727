package com.nortero.thoth.widget;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hjq.base.BaseDialog;
import com.nortero.thoth.ui.common.dialog.CancelAccountContract;

import app.view.BrowserCallback;

/**
 * A WebView that runs the page's scripts and keeps http(s) links inside itself.
 */
public class BrowserView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public BrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebClient());
    }

    /**
     * Loads http(s) links in the view; any other link (tel:, mailto:, app schemes) leaves the app,
     * so the user is asked first.
     */
    public static class WebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String scheme = Uri.parse(url).getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                return false;
            }
            Context context = view.getContext();
            new CancelAccountContract.Builder(context)
                    .setMessage("是否打开外部应用？\n" + url)
                    .setCancel("取消")
                    .setConfirm("打开")
                    .setListener(new BrowserCallback(url, context))
                    .show();
            return true;
        }

        public static void onOpenConfirmed(String url, Context context, BaseDialog dialog) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app on the device handles this link.
            }
        }
    }
}
