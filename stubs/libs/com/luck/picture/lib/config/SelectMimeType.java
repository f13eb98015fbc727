// Stand-in for the PictureSelector library, which no registry here serves: SelectMimeType, written from the app's calls.
package com.luck.picture.lib.config;

/**
 * Stand-in for PictureSelector's SelectMimeType: which kind of media the picker offers.
 */
public final class SelectMimeType {

    public static int ofImage() {
        return 1;
    }
}
