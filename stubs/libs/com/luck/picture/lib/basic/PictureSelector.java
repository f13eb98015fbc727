// Stand-in for the PictureSelector library, which no registry here serves: PictureSelector, written from the app's calls.
package com.luck.picture.lib.basic;

import android.content.Context;

/**
 * Stand-in for PictureSelector's entry point: PictureSelector.create(activity).openGallery(...)...forResult(...).
 */
public final class PictureSelector {

    private final Context context;

    private PictureSelector(Context context) {
        this.context = context;
    }

    /** The context must be a FragmentActivity: the picker runs from a headless fragment added to it. */
    public static PictureSelector create(Context context) {
        return new PictureSelector(context);
    }

    public PictureSelectionModel openGallery(int selectMimeType) {
        return new PictureSelectionModel(context, selectMimeType);
    }
}
