// Stand-in for the update-check SDK the app calls when it runs under another package name: asks the update-check
// URL whether a newer build than the installed one exists, and reports the answer on the main thread.
package update.check;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class UpdateCheck {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private UpdateCheck() {}

    /**
     * @param url the update-check URL; its reply is {code (0 = answered), message, data: {@link UpdateInfo}}
     */
    public static void checkSoftwareUpdate(Activity activity, String url, UpdateCheckListener listener) {
        int versionCode;
        try {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            listener.onFail(e.getMessage());
            return;
        }
        HttpUrl request = HttpUrl.get(url).newBuilder()
                .addQueryParameter("versionCode", String.valueOf(versionCode)).build();
        new OkHttpClient().newCall(new Request.Builder().url(request).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HANDLER.post(() -> listener.onFail(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    JsonObject reply = new Gson().fromJson(body.string(), JsonObject.class);
                    String message = reply.has("message") ? reply.get("message").getAsString() : "HTTP " + response.code();
                    // Only a reply whose code is 0 counts as answered: another or missing code
                    // fails with the message field, or "HTTP <status>" without one, and a body
                    // Gson cannot parse fails with the exception's message.
                    if (!reply.has("code") || reply.get("code").getAsInt() != 0) {
                        HANDLER.post(() -> listener.onFail(message));
                        return;
                    }
                    UpdateInfo info = new Gson().fromJson(reply.get("data"), UpdateInfo.class);
                    HANDLER.post(() -> {
                        if (info.hasNewVersion()) {
                            listener.onNewVersionExist(info);
                        } else {
                            listener.onNoNewVersion(message);
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    HANDLER.post(() -> listener.onFail(e.getMessage()));
                }
            }
        });
    }
}
