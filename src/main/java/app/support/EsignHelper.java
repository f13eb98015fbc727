package app.support;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.belretra.esignsdk.EsignSdk;
import com.nortero.thoth.R;

/**
 * The app's bridge to the e-sign SDK: sets the licence from the settings, checks it before the
 * H5 authentication page opens (a failed check is toasted and the page stays closed), and
 * closes the page when the result has arrived.
 */
public class EsignHelper {

    public void init(Context context) {
        EsignSdk.getInstance().init(context.getString(R.string.esign_app_key), context.getString(R.string.esign_app_secret));
    }

    public void openH5Page(final Activity activity, final String url) {
        EsignSdk.getInstance().checkLicense(activity, new EsignSdk.ResultCallback() {
            @Override
            public void onSuccess() {
                EsignSdk.getInstance().startH5Activity(activity, url);
            }

            @Override
            public void onFail() {
                Toast.makeText(activity, "实名认证服务授权校验失败，暂时无法认证", Toast.LENGTH_LONG).show();
            }
        });
    }

    public void release() {
        EsignSdk.getInstance().clearCallback();
        EsignSdk.getInstance().finishH5Activity();
    }
}
