/*
 * Compression engine for the picture selector. onStartCompress moves the work onto ThreadPool, and
 * for each picked URI compress decodes a downscaled bitmap and writes a JPEG copy into
 * cache/compress. The new path, or null, goes back through the listener keyed by the URI string.
 */
package app.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import app.manager.ThreadPool;

/**
 * 图片选择器的压缩引擎：长边缩到 1920 像素以内，按 JPEG 80% 质量写入缓存目录
 */
public class ImageCompressor implements CompressFileEngine {

    private static final int MAX_SIDE = 1920;
    /** 小于此大小的图片不压缩 */
    private static final long SKIP_SIZE = 100 * 1024;

    @Override
    public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
        File dir = new File(context.getCacheDir(), "compress");
        // Callbacks run on the pool thread, one per source URI, in list order.
        ThreadPool.getInstance().execute(() -> {
            dir.mkdirs();
            for (Uri uri : source) {
                // A URI whose path names no file has length 0, so compress returns null for it.
                call.onCallback(uri.toString(), compress(new File(uri.getPath()), dir));
            }
        });
    }

    /**
     * 返回压缩后的文件路径；无需压缩或失败时返回 null（沿用原图）
     */
    private static String compress(File file, File dir) {
        if (file.length() < SKIP_SIZE) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        // The power-of-two sample doubles until the long side fits; e.g. for 4000x3000, 4000/2 =
        // 2000 > 1920 and 4000/4 = 1000, so sample is 4.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            return null;
        }
        // The timestamp prefix keeps names distinct; the old extension is stripped and .jpg is
        // added.
        File target = new File(dir, System.currentTimeMillis() + "_" + file.getName().replaceAll("\\.\\w+$", "") + ".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return target.getPath();
        } catch (IOException e) {
            return null;
        } finally {
            // The bitmap is recycled whether or not the write succeeded.
            bitmap.recycle();
        }
    }
}
