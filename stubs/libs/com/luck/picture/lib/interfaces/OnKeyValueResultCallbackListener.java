// Stand-in for the PictureSelector library, which no registry here serves: OnKeyValueResultCallbackListener, written from the app's calls.
package com.luck.picture.lib.interfaces;

/**
 * Stand-in for PictureSelector's OnKeyValueResultCallbackListener: one result per source (null when it failed).
 */
public interface OnKeyValueResultCallbackListener {

    void onCallback(String srcPath, String resultPath);
}
