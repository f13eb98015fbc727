/*
 * Runs one HTTP request on AsyncTask. Each new task adds itself to the shared tasks list and takes
 * the current activity as its tag. doInBackground connects, writes the optional UTF-8 JSON body,
 * reads the reply or error stream and then removes the task from tasks. onPostExecute passes the
 * outcome to the callback on the main thread, and the error field carries any failure from the
 * worker thread to it.
 */
package app.update.net;

import android.os.AsyncTask;

import app.hook.UploadCallback;
import app.lifecycle.ActivityTracker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One HTTP request of the SDK (a JSON body when given). The reply text goes to the callback's
 * onSuccess on the main thread; a network error or an HTTP error status to onFailure.
 */
public class HttpTask extends AsyncTask<Void, Void, String> {
    /** Requests not yet finished. */
    public static final List<HttpTask> tasks = Collections.synchronizedList(new ArrayList<HttpTask>());

    private final String url;
    private final String body;
    private final String method;
    private final UploadCallback callback;
    /** The activity current when the request was made (what Utils.cancelRequest matches). */
    public Object tag;
    private Exception error;

    public HttpTask(String url, String method, UploadCallback callback) {
        this(url, null, method, callback);
    }

    public HttpTask(String url, String body, String method, UploadCallback callback) {
        this.url = url;
        this.body = body;
        this.method = method;
        this.callback = callback;
        // The tag is null when ActivityTracker has not been initialized.
        this.tag = ActivityTracker.isInitialized() ? ActivityTracker.getInstance().getCurrentActivity() : null;
        // Added at construction and removed only in doInBackground, so a task that is never
        // executed stays in the list.
        tasks.add(this);
    }

    @Override
    public String doInBackground(Void... params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            // 6 s to connect and 10 s per read; a timeout ends up as an exception and reaches
            // onFailure.
            conn.setConnectTimeout(6000);
            conn.setReadTimeout(10000);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            // For status 400 and above the error stream is read, which may be null, and read
            // returns "" in that case.
            String text = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
            if (code >= 400) {
                // e.g. a 404 with the body "not found" becomes IOException "HTTP 404 not found".
                throw new IOException("HTTP " + code + " " + text);
            }
            return text;
        } catch (Exception e) {
            // Every exception, including the HTTP status error, is kept for onPostExecute, and the
            // result is null.
            error = e;
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            // Runs on success and on failure alike.
            tasks.remove(this);
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Always decodes as UTF-8, whatever charset the reply declares.
            return out.toString("UTF-8");
        }
    }

    @Override
    public void onPostExecute(String result) {
        if (callback == null) {
            return;
        }
        // Only error decides the branch, so an empty successful reply still reaches onSuccess.
        if (error == null) {
            callback.onSuccess(result);
        } else {
            callback.onFailure(error);
        }
    }
}
