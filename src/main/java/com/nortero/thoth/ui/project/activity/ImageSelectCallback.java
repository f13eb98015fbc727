/*
 * Hands the picture selector's chosen media list to the owning activity's uploadImages, which
 * starts the upload or asks for confirmation first; a cancelled selection does nothing.
 */
package com.nortero.thoth.ui.project.activity;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;

public class ImageSelectCallback implements OnResultCallbackListener<LocalMedia> {

    private final SubjectsFormOriginalDataActivity activity;

    public ImageSelectCallback(SubjectsFormOriginalDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ArrayList<LocalMedia> result) {
        activity.uploadImages(result);
    }

    @Override
    public void onCancel() {

    }
}
