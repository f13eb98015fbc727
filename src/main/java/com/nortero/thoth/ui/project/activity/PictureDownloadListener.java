/*
 * Reacts to the stages of an EasyHttp download that SubjectsPictureShowActivity.downloadFile
 * starts. The activity's dialog is shown in onStart and hidden in onEnd, and a toast reports an
 * error. When the download completes in edit mode, the file is handed to UCrop with request code
 * 100, and the activity's onActivityResult picks up the result. Otherwise a success toast is shown
 * and the media scanner is asked to index the file so it shows in the system gallery.
 */
package com.nortero.thoth.ui.project.activity;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.hjq.http.listener.OnDownloadListener;
import com.yalantis.ucrop.UCrop;
import com.luck.picture.lib.utils.DateUtils;

import java.io.File;

public class PictureDownloadListener implements OnDownloadListener {

    private final SubjectsPictureShowActivity activity;
    /**
     * Chooses the onComplete branch: true opens the cropper on the downloaded file, false keeps it
     * as a saved picture.
     */
    private final boolean isEdit;

    public PictureDownloadListener(SubjectsPictureShowActivity activity, boolean isEdit) {
        this.activity = activity;
        this.isEdit = isEdit;
    }

    @Override
    public void onEnd(File file) {
        activity.hideDialog();
    }

    /**
     * Progress is not reported; the user sees only the dialog between onStart and onEnd.
     */
    @Override
    public void onProgress(File file, int progress) {

    }

    @Override
    public void onStart(File file) {
        activity.showDialog();
    }

    @Override
    public void onError(File file, Exception e) {
        activity.toast("下载失败");
    }

    @Override
    public void onComplete(File file) {
        if (isEdit) {
            Uri sourceUri = Uri.fromFile(file);
            File editDir = new File(PathUtils.getExternalAppPicturesPath(), "EDIT");
            if (!editDir.exists()) {
                // If the EDIT folder cannot be created, the method returns before UCrop starts, so
                // no crop screen appears.
                if (!editDir.mkdirs()) {
                    activity.toast("图片下载失败");
                    return;
                }
            }
            // The cropped output goes in the EDIT folder under a name built by DateUtils with the
            // EDIT_ prefix, keeping the source extension (a .png download gives a .png output).
            // Request code 100 must match the check in
            // SubjectsPictureShowActivity.onActivityResult.
            String editPath = editDir.getAbsolutePath();
            // 获取文件后缀
            String fileSuffix = FileUtils.getFileExtension(file);
            // 输出文件
            File cropFile = new File(editPath,  DateUtils.getCreateFileName("EDIT_") + "." + fileSuffix);
            // 生成输出 uri
            Uri outUri = Uri.fromFile(cropFile);
            // 跳转到编辑界面
            UCrop.of(sourceUri, outUri)
                    .start(activity, 100);
        } else {
            activity.toast("下载成功");

            // 把文件插入到系统图库
            String[] paths = {file.getAbsolutePath()};
            // The application context is used, and both the MIME types and the completion callback
            // are null, so the scan result is not observed.
            MediaScannerConnection.scanFile(activity.getApplicationContext(), paths, null, null);
        }
    }

    @Override
    public void onByte(File file, long total, long current) {
        // Defers to the interface's default behaviour.
        OnDownloadListener.super.onByte(file, total, current);
    }
}
