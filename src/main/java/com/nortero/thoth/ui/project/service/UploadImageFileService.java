/*
 * Uploads a patient's photo list as one batch over HTTP and reports progress both as system
 * notifications and through an optional listener. A client binds to the service, gets the instance
 * from LocalBinder.getService, may set a ProgressListener, then calls upload. startUpload resets
 * the shared counters and fires one asynchronous request per path. Each request's callback bumps
 * successCount or failCount and calls showProgress, which posts the running totals and, once
 * successes plus failures reach totalCount, a completion notice.
 */
package com.nortero.thoth.ui.project.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.model.PhotoUploadRequest;
import app.crf.question.UploadNotifier;
import com.nortero.thoth.http.api.AddSubjectFileApi;
import com.nortero.thoth.http.model.HttpData;

import androidx.annotation.Nullable;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.io.File;
import java.util.Locale;
import com.hjq.http.lifecycle.ApplicationLifecycle;

public class UploadImageFileService extends Service {
    public interface ProgressListener {
        /**
         * total is the batch size and current is successes plus failures so far; patientId comes
         * from the request, so a listener can tell which patient the batch belongs to.
         */
        void onProgress(int total, int current, String patientId);
    }

    private ProgressListener progressListener;
    /**
     * These counters are shared by every callback of the current batch and are reset only in
     * startUpload.
     */
    private int totalCount = 0;
    private int successCount = 0;
    private int failCount = 0;
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public UploadImageFileService getService() {
            return UploadImageFileService.this;
        }
    }

    private void uploadPhotoList(PhotoUploadRequest request) {
        for (String imagePath : request.getPhotoList()) {
            File imageFile = new File(imagePath);
            // Each call only starts a request and returns, so the loop ends before any result
            // arrives; every file in the request carries the same patient, project, visit, form
            // and CRF ids.
            uploadFile(imageFile,request.getPatientId(),request.getProjectId(),request.getVisitId(),request.getFormId(),request.getCrfId());
        }
    }

    private void showProgress(String patientId) {
        String message = String.format(Locale.getDefault(), "上传总数：%d，成功：%d，失败：%d", totalCount, successCount, failCount);
        UploadNotifier.showUploadNotification(getApplicationContext(), "上传进度", message);
        if (progressListener != null) {
            progressListener.onProgress(totalCount, successCount + failCount, patientId);
        }
        // Example: three photos, two succeed and one fails; after the third callback 2 + 1 >= 3,
        // so the completion notification follows the progress one.
        if ((successCount + failCount) >= totalCount) {
            message = String.format(Locale.getDefault(), "上传总数：%d，成功：%d，失败：%d", totalCount, successCount, failCount);
            UploadNotifier.showUploadNotification(getApplicationContext(), "上传完成", message);
        }
    }

    private void uploadFile(File imageFile, String patientId, String projectId, String visitId, String formId, String crfId) {
        EasyHttp.post(new ApplicationLifecycle())
                .api(new AddSubjectFileApi()
                        .setProjectId(projectId)
                        .setPatientId(patientId)
                        .setVisitId(visitId)
                        .setFormId(formId)
                        .setCrfId(crfId)
                        .setFile(imageFile))
                .request(new HttpCallback<HttpData<Void>>(null) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        successCount++;
                        showProgress(patientId);
                    }

                    @Override
                    public void onFail(Exception e) {
                        failCount++;
                        showProgress(patientId);
                    }
                });
    }

    // 提供外部调用的方法，开始上传图片列表
    public void upload(PhotoUploadRequest photoUploadRequest) {
        // A null request, null list or empty list returns here without touching the counters or
        // posting any notification.
        if (photoUploadRequest == null || photoUploadRequest.getPhotoList() == null || photoUploadRequest.getPhotoList().size() == 0) {
            return;
        }
        startUpload(photoUploadRequest);
    }

    // 实际上传逻辑
    public void startUpload(PhotoUploadRequest photoUploadRequest) {
        timber.log.Timber.i("接收到上传图片列表数量:%d", photoUploadRequest.getPhotoList().size());
        // startUpload itself does no null checks, so a direct caller must pass a request with a
        // non-null photo list.
        totalCount = photoUploadRequest.getPhotoList().size();
        successCount = 0;
        failCount = 0;
        // Reports 0 of totalCount before any request starts, so the listener learns the batch size
        // up front.
        if (progressListener != null) {
            progressListener.onProgress(totalCount, 0, photoUploadRequest.getPatientId());
        }
        UploadNotifier.showUploadNotification(getApplicationContext(), "开始上传", "可稍后查看上传进度");
        // 异步上传每个图片，上传完成后调用 successCount++ 或 failCount++
        uploadPhotoList(photoUploadRequest);
    }

    // 设置进度监听器
    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    @Override
    public @Nullable IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
