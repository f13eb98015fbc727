// Stand-in for the PictureSelector library, which no registry here serves: PictureMimeType, written from the app's calls.
package com.luck.picture.lib.config;

/**
 * Stand-in for PictureSelector's PictureMimeType.
 */
public final class PictureMimeType {

    /** Whether the path is a content:// uri rather than a file path. */
    public static boolean isContent(String path) {
        return path != null && path.startsWith("content://");
    }
}
