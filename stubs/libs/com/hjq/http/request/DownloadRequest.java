// Stand-in for EasyHttp's DownloadRequest: fetches a URL into a file, reporting progress on the main thread.
package com.hjq.http.request;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DownloadRequest {

    /** The owner's lifecycle when the request is made: a fragment detached for good gets a new one, and this one stays DESTROYED */
    private final Lifecycle lifecycle;
    private HttpMethod method = HttpMethod.GET;
    private File file;
    private String url;
    private OnDownloadListener listener;

    public DownloadRequest(LifecycleOwner owner) {
        this.lifecycle = owner.getLifecycle();
    }

    public DownloadRequest method(HttpMethod method) {
        this.method = method;
        return this;
    }

    public DownloadRequest file(File file) {
        this.file = file;
        return this;
    }

    public DownloadRequest url(String url) {
        this.url = url;
        return this;
    }

    public DownloadRequest listener(OnDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        if (HttpRequest.isDestroyed(lifecycle)) {
            return;
        }
        Request.Builder builder = new Request.Builder().url(HttpRequest.url(url));
        builder.method(method.name(), method == HttpMethod.GET || method == HttpMethod.DELETE
                ? null : RequestBody.create(null, new byte[0]));
        HttpRequest.post(lifecycle, () -> listener.onStart(file));
        EasyConfig.getInstance().getClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File parent = file.getParentFile();
                    if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                        throw new IOException("cannot create " + parent);
                    }
                    long total = body.contentLength();
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            long downloaded = done;
                            HttpRequest.post(lifecycle, () -> listener.onByte(file, total, downloaded));
                        }
                    }
                    HttpRequest.post(lifecycle, () -> {
                        listener.onComplete(file);
                        listener.onEnd(file);
                    });
                } catch (IOException e) {
                    fail(e);
                }
            }
        });
    }

    private void fail(Exception e) {
        HttpRequest.post(lifecycle, () -> {
            listener.onError(file, e);
            listener.onEnd(file);
        });
    }
}
