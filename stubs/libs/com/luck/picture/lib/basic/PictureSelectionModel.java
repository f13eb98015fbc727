// Stand-in for the PictureSelector library, which no registry here serves: PictureSelectionModel, written from the app's calls.
package com.luck.picture.lib.basic;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnMediaEditInterceptListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

/**
 * Stand-in for PictureSelector's PictureSelectionModel: the options of one pick, run by forResult.
 */
public final class PictureSelectionModel {

    private final Context context;
    final String mimeType;
    boolean displayCamera;
    boolean previewImage;
    int maxSelectNum = 9;
    int minSelectNum;
    CompressFileEngine compressEngine;
    CropFileEngine cropEngine;
    OnMediaEditInterceptListener editListener;
    OnResultCallbackListener<LocalMedia> listener;

    PictureSelectionModel(Context context, int selectMimeType) {
        this.context = context;
        mimeType = selectMimeType == SelectMimeType.ofImage() ? "image/*" : "*/*";
    }

    /** Offers the camera (its picture comes back as the camera's thumbnail) beside the gallery. */
    public PictureSelectionModel isDisplayCamera(boolean displayCamera) {
        this.displayCamera = displayCamera;
        return this;
    }

    /** Kept for the caller: the system picker draws its own thumbnails, so the engine is not used. */
    public PictureSelectionModel setImageEngine(ImageEngine imageEngine) {
        return this;
    }

    public PictureSelectionModel setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel setMinSelectNum(int minSelectNum) {
        this.minSelectNum = minSelectNum;
        return this;
    }

    public PictureSelectionModel setCompressEngine(CompressFileEngine compressEngine) {
        this.compressEngine = compressEngine;
        return this;
    }

    public PictureSelectionModel setCropEngine(CropFileEngine cropEngine) {
        this.cropEngine = cropEngine;
        return this;
    }

    /** With an edit listener set, each picked image is passed through it before the result (the preview step). */
    public PictureSelectionModel isPreviewImage(boolean previewImage) {
        this.previewImage = previewImage;
        return this;
    }

    public PictureSelectionModel setEditMediaInterceptListener(OnMediaEditInterceptListener editListener) {
        this.editListener = editListener;
        return this;
    }

    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        this.listener = listener;
        PictureSelectorFragment fragment = new PictureSelectorFragment();
        fragment.model = this;
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(fragment, PictureSelectorFragment.class.getName()).commitAllowingStateLoss();
    }
}
