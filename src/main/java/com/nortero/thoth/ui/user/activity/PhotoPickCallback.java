/*
 * Receives the image chosen in the picker that RealNameAuthenticationActivity.openImagePicker
 * opens, and passes that image's file, together with the card side stored at construction, to the
 * activity's ID-card recognition.
 */
package com.nortero.thoth.ui.user.activity;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;

public class PhotoPickCallback implements OnResultCallbackListener<LocalMedia> {
    public final int idCardType;
    public final RealNameAuthenticationActivity activity;

    public PhotoPickCallback(RealNameAuthenticationActivity activity, int idCardType) {
        this.activity = activity;
        this.idCardType = idCardType;
    }

    @Override
    public void onResult(ArrayList<LocalMedia> result) {
        // Taking index 0 relies on the picker being set to a minimum and a maximum of one image.
        LocalMedia image = result.get(0);
        File file = new File(image.getAvailablePath());
        RealNameAuthenticationActivity.runIdCardOcr(this.activity, this.idCardType, file);
    }

    /**
     * A cancelled pick leaves the card images and form fields unchanged.
     */
    @Override
    public void onCancel() {
    }
}
