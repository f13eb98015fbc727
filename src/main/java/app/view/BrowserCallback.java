/*
 * Implements CancelAccountListener by passing the url and context captured at construction, plus
 * the confirming dialog, to BrowserView.WebClient.onOpenConfirmed.
 */
package app.view;

import android.content.Context;

import com.nortero.thoth.widget.BrowserView;

import com.hjq.base.BaseDialog;
import com.nortero.thoth.ui.common.dialog.CancelAccountContract.CancelAccountListener;

public final class BrowserCallback implements CancelAccountListener {

    public final String url;

    public final Context context;

    public BrowserCallback(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    @Override
    public final void onConfirm(BaseDialog dialog) {
        BrowserView.WebClient.onOpenConfirmed(this.url, this.context, dialog);
    }
}
