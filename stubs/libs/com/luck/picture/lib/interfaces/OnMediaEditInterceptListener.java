// Stand-in for the PictureSelector library, which no registry here serves: OnMediaEditInterceptListener, written from the app's calls.
package com.luck.picture.lib.interfaces;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * Stand-in for PictureSelector's OnMediaEditInterceptListener: opens an editor for one picked image from the given
 * fragment with the given request code; the editor returns its output uri as UCrop does.
 */
public interface OnMediaEditInterceptListener {

    void onStartMediaEdit(Fragment fragment, LocalMedia currentLocalMedia, int requestCode);
}
