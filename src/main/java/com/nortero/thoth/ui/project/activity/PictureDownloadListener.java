package com.nortero.thoth.ui.project.activity;

import android.media.MediaScannerConnection;
import android.net.Uri;

import f.c.a.d.c0;
import f.c.a.d.s0;
import f.j.d.l.c_2;
import f.l.a.b_2;
import f.l.b.y.f_2;

import java.io.File;

/**
 * Handles picture download events. isEdit decides whether a finished file goes to the editor or
 * into the system gallery.
 */
public class PictureDownloadListener implements c_2 {

    private final SubjectsPictureShowActivity activity;
    private final boolean isEdit;

    public PictureDownloadListener(SubjectsPictureShowActivity activity, boolean isEdit) {
        this.activity = activity;
        this.isEdit = isEdit;
    }

    @Override
    public void e(File file) {
        activity.hideDialog();
    }

    @Override
    public void b(File file, int progress) {

    }

    @Override
    public void f(File file) {
        activity.showDialog();
    }

    @Override
    public void d(File file, Exception e) {
        activity.toast("下载失败");
    }

    @Override
    public void a(File file) {
        if (isEdit) {
            Uri destinationUri = Uri.fromFile(file);
            // Edited output goes to a separate EDIT folder, so it never overwrites the downloaded
            // original. It keeps the original's suffix.
            File editDir = new File(s0.r(), "EDIT");
            if (!editDir.exists()) {
                if (!editDir.mkdirs()) {
                    activity.toast("图片下载失败");
                    return;
                }
            }
            String editPath = editDir.getAbsolutePath();
            // 获取文件后缀
            String fileSuffix = c0.F(file);
            // 输出文件
            File cropFile = new File(editPath,  f_2.e("EDIT_") + "." + fileSuffix);
            // 生成输出 uri
            Uri outUri = Uri.fromFile(cropFile);
            // 跳转到编辑界面
            b_2.b(destinationUri, outUri)
                    .c(activity, 100);
        } else {
            activity.toast("下载成功");

            // 把文件插入到系统图库
            String[] paths = {file.getAbsolutePath()};
            // With null mime types the scanner infers the type from the extension. The null
            // callback means no completion notice is received.
            MediaScannerConnection.scanFile(activity.getApplicationContext(), paths, null, null);
        }
    }

    @Override
    public void c(File file, long current, long count) {
        c_2.super.c(file, current, count);
    }
}
