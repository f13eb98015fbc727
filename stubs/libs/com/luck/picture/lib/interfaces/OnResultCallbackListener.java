// Stand-in for the PictureSelector library, which no registry here serves: OnResultCallbackListener, written from the app's calls.
package com.luck.picture.lib.interfaces;

import java.util.ArrayList;

/**
 * Stand-in for PictureSelector's OnResultCallbackListener: the picked media, or a cancel.
 */
public interface OnResultCallbackListener<T> {

    void onResult(ArrayList<T> result);

    void onCancel();
}
