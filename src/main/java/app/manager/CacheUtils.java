/*
 * Measures and empties the app's internal and external cache directories. getCacheSize walks both
 * trees with sizeOf, sums the file lengths and formats the total in 1024-based units. clear walks
 * the same two roots with deleteContents, which removes everything beneath each root but keeps the
 * roots themselves.
 */
package app.manager;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存目录的大小统计与清理
 */
public final class CacheUtils {

    private CacheUtils() {}

    /**
     * 内部与外部缓存目录的总大小，如 "1.25MB"
     */
    public static String getCacheSize(Context context) {
        // getExternalCacheDir can return null when external storage is unavailable, and sizeOf
        // counts null as 0.
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2fKB", size / 1024f);
        }
        // The thresholds step by 1024; e.g. 3,145,728 bytes is at least 1024 * 1024 but below this
        // bound, so it prints as 3.00MB.
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2fMB", size / 1024f / 1024f);
        }
        return String.format(Locale.getDefault(), "%.2fGB", size / 1024f / 1024f / 1024f);
    }

    /**
     * 删除缓存目录中的所有内容
     */
    public static void clear(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            // Each child is emptied first so that deleting a directory can succeed; a failed
            // delete is ignored.
            child.delete();
        }
    }
}
