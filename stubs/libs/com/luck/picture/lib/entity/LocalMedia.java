// Stand-in for the PictureSelector library, which no registry here serves: LocalMedia, written from the app's calls.
package com.luck.picture.lib.entity;

import android.text.TextUtils;

/**
 * Stand-in for PictureSelector's LocalMedia: one picked image, with the uri it was picked as, the file it was
 * copied to, and the files that cropping/editing and compression made of it.
 */
public class LocalMedia {

    private final String path;
    private final String realPath;
    private final long size;
    private String cutPath;
    private String compressPath;

    public LocalMedia(String path, String realPath, long size) {
        this.path = path;
        this.realPath = realPath;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public String getRealPath() {
        return realPath;
    }

    /** Size in bytes of the picked file. */
    public long getSize() {
        return size;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    /** The compressed file if there is one, else the cropped/edited one, else the copied one. */
    public String getAvailablePath() {
        return !TextUtils.isEmpty(compressPath) ? compressPath : !TextUtils.isEmpty(cutPath) ? cutPath : realPath;
    }
}
