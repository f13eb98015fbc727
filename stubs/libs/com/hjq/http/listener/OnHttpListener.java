// Stand-in for EasyHttp's OnHttpListener: request callbacks, all on the main thread.
package com.hjq.http.listener;

import okhttp3.Call;

public interface OnHttpListener<T> {

    void onStart(Call call);

    void onSucceed(T result);

    default void onSucceed(T result, boolean cache) {
        onSucceed(result);
    }

    void onFail(Exception e);

    void onEnd(Call call);
}
