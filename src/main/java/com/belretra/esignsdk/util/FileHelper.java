package com.belretra.esignsdk.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps recorded videos in the app's Movies folder and hands them to the media scanner.
 */
public final class FileHelper {
    private static Context appContext;

    /** Copies the video into the Movies folder; returns the copy's path, or null on failure. */
    public static String saveVideo(Context context, File video) {
        appContext = context.getApplicationContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (video == null || dir == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        File target = new File(dir, video.getName());
        try (InputStream in = new FileInputStream(video); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return target.getAbsolutePath();
    }

    /** Asks the media scanner to index the file (after a saveVideo has given the context). */
    public static void scan(String path) {
        if (appContext != null && path != null) {
            MediaScannerConnection.scanFile(appContext, new String[]{path}, null, null);
        }
    }
}
