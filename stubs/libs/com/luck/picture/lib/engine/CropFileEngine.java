// Stand-in for the PictureSelector library, which no registry here serves: CropFileEngine, written from the app's calls.
package com.luck.picture.lib.engine;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Stand-in for PictureSelector's CropFileEngine: crops srcUri into destinationUri from the given fragment with the
 * given request code (e.g. through UCrop); dataSource holds the paths of all picked images.
 */
public interface CropFileEngine {

    void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode);
}
