/*
 * Builds the update dialog on BaseDialog's builder. The constructor inflates the layout, hides the
 * progress bar and wires the close and update buttons, and the setters fill in the version name,
 * log and URL and set force mode. The update button reads downloadUrl and forceUpdate only when
 * tapped, so the setters can be called in any order before that.
 */
package app.ui.common.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.nortero.thoth.R;

/**
 * Offers a new version. The download opens its URL in the browser. A forced update has no close
 * button and cannot be dismissed, so the dialog stays until the app is left.
 */
public final class UpdateDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView nameView;
        private final TextView contentView;
        private final View closeView;
        private boolean forceUpdate;
        private String downloadUrl;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_update);
            nameView = findViewById(R.id.tv_update_name);
            contentView = findViewById(R.id.tv_update_content);
            closeView = findViewById(R.id.iv_update_close);
            // The progress bar is always hidden because the download is handed to the browser.
            findViewById(R.id.pb_update_progress).setVisibility(View.GONE);
            closeView.setOnClickListener(v -> dismiss());
            findViewById(R.id.tv_update_update).setOnClickListener(v -> {
                // Uri.parse throws on a null URL, so setDownloadUrl has to be called before the
                // button is tapped.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                // NEW_TASK lets the start succeed when the dialog's context is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                // After a forced update opens the browser, the dialog stays open.
                if (!forceUpdate) {
                    dismiss();
                }
            });
        }

        public Builder setVersionName(String name) {
            nameView.setText(name);
            return this;
        }

        public Builder setForceUpdate(boolean force) {
            forceUpdate = force;
            closeView.setVisibility(force ? View.GONE : View.VISIBLE);
            // A non-cancelable dialog ignores back presses and touches outside it.
            setCancelable(!force);
            return this;
        }

        public Builder setUpdateLog(String text) {
            contentView.setText(text);
            // A null or empty log hides the text view.
            contentView.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setDownloadUrl(String url) {
            downloadUrl = url;
            return this;
        }
    }
}
