// Stand-in for EasyHttp's Get/Post/Put/Delete requests: sends the request object's fields over okhttp and hands the
// reply, parsed with Gson into the listener's result type, to the listener on the main thread.
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.http.EasyConfig;
import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.listener.OnUpdateListener;
import com.hjq.http.model.HttpMethod;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public final class HttpRequest {

    private static final Gson GSON = new Gson();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** The owner's lifecycle when the request is made: a fragment detached for good gets a new one, and this one stays DESTROYED */
    private final Lifecycle lifecycle;
    private final HttpMethod method;
    private IRequestApi api;
    /** A File parameter that cannot be read: the request is not sent, so no half-written request is left on a connection */
    private File unreadable;

    public HttpRequest(LifecycleOwner owner, HttpMethod method) {
        this.lifecycle = owner.getLifecycle();
        this.method = method;
    }

    public HttpRequest api(IRequestApi api) {
        this.api = api;
        return this;
    }

    @SuppressWarnings("unchecked")
    public void request(OnHttpListener<?> listener) {
        if (isDestroyed(lifecycle)) {
            return;
        }
        OnHttpListener<Object> l = (OnHttpListener<Object>) listener;
        Type type = resultType(listener);
        Call call = EasyConfig.getInstance().getClient().newCall(build(listener));
        post(lifecycle, () -> l.onStart(call));
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(lifecycle, () -> {
                    l.onFail(e);
                    l.onEnd(call);
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                Object result = null;
                Exception error = null;
                try (ResponseBody body = response.body()) {
                    JsonElement json = JsonParser.parseString(body.string());
                    JsonObject reply = json.isJsonObject() ? json.getAsJsonObject() : null;
                    // A JSON object whose "code" is not 200 fails with its "msg" even on an HTTP
                    // 200 reply. EasyHttp instead hands each reply to the IRequestHandler set on
                    // EasyConfig, which decides success or failure.
                    if (reply != null && reply.has("code") && reply.get("code").getAsInt() != 200) {
                        error = new Exception(reply.has("msg") && !reply.get("msg").isJsonNull()
                                ? reply.get("msg").getAsString() : "HTTP " + reply.get("code").getAsInt());
                    } else if (!response.isSuccessful()) {
                        error = new IOException("HTTP " + response.code());
                    } else {
                        result = GSON.fromJson(json, type);
                    }
                } catch (Exception e) {
                    error = e;
                }
                Object succeed = result;
                Exception failed = error;
                post(lifecycle, () -> {
                    if (failed != null) {
                        l.onFail(failed);
                    } else {
                        // This stub has no cache, so every result is reported as not cached,
                        // unlike EasyHttp, which can also answer from its cache depending on the
                        // request's cache mode.
                        l.onSucceed(succeed, false);
                    }
                    l.onEnd(call);
                });
            }
        };
        if (unreadable != null) {
            callback.onFailure(call, new FileNotFoundException(unreadable.getPath()));
        } else {
            call.enqueue(callback);
        }
    }

    /** URL from the path, headers from the @HttpHeader fields, parameters from the other fields */
    private Request build(OnHttpListener<?> listener) {
        Request.Builder builder = new Request.Builder();
        Map<String, Object> params = new LinkedHashMap<>();
        boolean multipart = false;
        for (Class<?> c = api.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isSynthetic() || Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object value;
                try {
                    value = field.get(api);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (value == null) {
                    continue;
                }
                // Header and parameter names are the field names as they stand. Only @HttpHeader
                // is looked at here, whereas EasyHttp also honours field annotations such as
                // @HttpRename and @HttpIgnore.
                if (field.isAnnotationPresent(HttpHeader.class)) {
                    builder.header(field.getName(), String.valueOf(value));
                } else {
                    params.put(field.getName(), value);
                    multipart |= value instanceof File;
                }
            }
        }
        HttpUrl url = url(api.getApi());
        if (method == HttpMethod.GET || method == HttpMethod.DELETE) {
            HttpUrl.Builder query = url.newBuilder();
            for (Map.Entry<String, Object> param : params.entrySet()) {
                query.addQueryParameter(param.getKey(), text(param.getValue()));
            }
            return builder.url(query.build()).method(method.name(), null).build();
        }
        RequestBody body;
        if (multipart) {
            MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (param.getValue() instanceof File) {
                    File file = (File) param.getValue();
                    if (!file.isFile() || !file.canRead()) {
                        unreadable = file;
                    }
                    parts.addFormDataPart(param.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                } else {
                    parts.addFormDataPart(param.getKey(), text(param.getValue()));
                }
            }
            body = parts.build();
            if (listener instanceof OnUpdateListener) {
                body = progressBody(body, (OnUpdateListener<?>) listener);
            }
        } else {
            body = RequestBody.create(JSON, GSON.toJson(params));
        }
        return builder.url(url).method(method.name(), body).build();
    }

    /** Reports the bytes written to the listener's onByte as the body goes out */
    private RequestBody progressBody(RequestBody body, OnUpdateListener<?> listener) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long total = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    private long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        long updated = written;
                        post(lifecycle, () -> listener.onByte(total, updated));
                    }
                });
                body.writeTo(counting);
                counting.flush();
            }
        };
    }

    private static String text(Object value) {
        return value instanceof String || value instanceof Number || value instanceof Boolean
                ? String.valueOf(value) : GSON.toJson(value);
    }

    /** The result type: the type argument the listener gives OnHttpListener, else the type its onSucceed takes */
    private static Type resultType(Object listener) {
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            List<Type> supers = new ArrayList<>(Arrays.asList(c.getGenericInterfaces()));
            supers.add(c.getGenericSuperclass());
            for (Type type : supers) {
                if (type instanceof ParameterizedType
                        && OnHttpListener.class.isAssignableFrom((Class<?>) ((ParameterizedType) type).getRawType())) {
                    Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                    if (!(argument instanceof TypeVariable)) {
                        return argument;
                    }
                }
            }
        }
        for (Method m : listener.getClass().getDeclaredMethods()) {
            if (m.getName().equals("onSucceed") && m.getParameterCount() == 1 && m.getParameterTypes()[0] != Object.class) {
                return m.getGenericParameterTypes()[0];
            }
        }
        return Object.class;
    }

    static HttpUrl url(String path) {
        return HttpUrl.get(path.startsWith("http://") || path.startsWith("https://")
                ? path : EasyConfig.getInstance().getServer() + path);
    }

    static boolean isDestroyed(Lifecycle lifecycle) {
        return lifecycle.getCurrentState() == Lifecycle.State.DESTROYED;
    }

    /** Runs the callback on the main thread, unless the owner has been destroyed by then */
    static void post(Lifecycle lifecycle, Runnable callback) {
        HANDLER.post(() -> {
            if (!isDestroyed(lifecycle)) {
                callback.run();
            }
        });
    }
}
