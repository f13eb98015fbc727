package app.view;

import android.content.Context;

import com.nortero.thoth.widget.BrowserView;

import app.ui.common.dialog.CancelAccountContract.CancelAccountListener;
import f.j.b.d_2;

/**
 * Holds the url and context so that a later confirm event can be forwarded to
 * BrowserView.WebClient.onOpenConfirmed with them.
 */
public final class BrowserCallback implements CancelAccountListener {

    public final String url;

    public final Context context;

    public BrowserCallback(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    @Override
    public final void onOpen(d_2 confirmEvent) {
        BrowserView.WebClient.onOpenConfirmed(this.url, this.context, confirmEvent);
    }
}
