// Stand-in for the PictureSelector library, which no registry here serves: DateUtils, written from the app's calls.
package com.luck.picture.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for PictureSelector's DateUtils.
 */
public final class DateUtils {

    /** A file name made of the prefix and the current time to the millisecond. */
    public static String getCreateFileName(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date());
    }
}
