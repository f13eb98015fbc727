// Stand-in for EasyHttp's OnUpdateListener: a request listener that also hears the upload progress.
package com.hjq.http.listener;

public interface OnUpdateListener<T> extends OnHttpListener<T> {

    void onProgress(int progress);

    default void onByte(long totalByte, long updateByte) {
        onProgress(totalByte <= 0 ? 0 : (int) (updateByte * 100 / totalByte));
    }
}
