// Stand-in for EasyHttp's OnDownloadListener: download callbacks, all on the main thread.
package com.hjq.http.listener;

import java.io.File;

public interface OnDownloadListener {

    void onStart(File file);

    void onProgress(File file, int progress);

    void onComplete(File file);

    void onError(File file, Exception e);

    void onEnd(File file);

    default void onByte(File file, long totalByte, long downloadByte) {
        onProgress(file, totalByte <= 0 ? 0 : (int) (downloadByte * 100 / totalByte));
    }
}
