// Stand-in for the PictureSelector library, which no registry here serves: CompressFileEngine, written from the app's calls.
package com.luck.picture.lib.engine;

import android.content.Context;
import android.net.Uri;

import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;

import java.util.ArrayList;

/**
 * Stand-in for PictureSelector's CompressFileEngine. The sources are file uris; call back once for each, from any
 * thread, with the source (its uri string or path) and the compressed file's path, or null to keep the source.
 */
public interface CompressFileEngine {

    void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call);
}
