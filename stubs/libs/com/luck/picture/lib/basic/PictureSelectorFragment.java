// Stand-in for the PictureSelector library, which no registry here serves: PictureSelectorFragment, written from the app's calls.
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DateUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Headless fragment of the PictureSelector stand-in. It opens the system picker (ACTION_GET_CONTENT), copies the
 * chosen images to files, passes each through the crop engine (or, when previewing, the edit listener), then the
 * compress engine, and hands the LocalMedia list to the listener.
 */
public final class PictureSelectorFragment extends Fragment {

    private static final int PICK = 0x501;
    private static final int CROP = 0x502;
    private static final int EDIT = 0x503;

    PictureSelectionModel model;
    private final ArrayList<LocalMedia> result = new ArrayList<>();
    private int index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across configuration changes; after a process death there is no caller left to answer.
        setRetainInstance(true);
        if (model == null) {
            remove();
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType(model.mimeType)
                .addCategory(Intent.CATEGORY_OPENABLE).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, model.maxSelectNum > 1);
        Intent chooser = Intent.createChooser(pick, null);
        if (model.displayCamera) {
            // The camera is offered without an output uri, so only its small thumbnail bitmap
            // comes back, whereas PictureSelector's own camera saves the full-size photo to a
            // file.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        startActivityForResult(chooser, PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK) {
            // Back from the crop engine or the editor: the output becomes the image's cut path.
            Uri output = resultCode == Activity.RESULT_OK && data != null ? UCrop.getOutput(data) : null;
            if (output != null) {
                result.get(index).setCutPath(output.getPath());
            }
            index++;
            next();
            return;
        }
        try {
            if (resultCode == Activity.RESULT_OK && data != null) {
                copyPicked(data);
            }
        } catch (IOException e) {
            result.clear();
        }
        // Picking fewer than minSelectNum ends the whole pick with onCancel here, whereas
        // PictureSelector's own gallery keeps the user selecting until the minimum is reached.
        if (result.isEmpty() || result.size() < model.minSelectNum) {
            model.listener.onCancel();
            remove();
        } else {
            next();
        }
    }

    private void copyPicked(Intent data) throws IOException {
        Context context = requireContext();
        File dir = new File(context.getCacheDir(), "PictureSelector");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            uris.add(clip.getItemAt(i).getUri());
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        Object thumbnail = data.getExtras() == null ? null : data.getExtras().get("data");
        if (uris.isEmpty() && thumbnail instanceof Bitmap) {
            // A camera picture taken without an output file comes back as a thumbnail.
            File file = new File(dir, DateUtils.getCreateFileName("CAMERA_") + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                ((Bitmap) thumbnail).compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            result.add(new LocalMedia(Uri.fromFile(file).toString(), file.getPath(), file.length()));
        }
        ContentResolver resolver = context.getContentResolver();
        // Picks beyond maxSelectNum are dropped without notice, since the system picker cannot
        // enforce the limit, unlike PictureSelector's gallery, which stops selection at the
        // maximum.
        for (int i = 0; i < uris.size() && result.size() < model.maxSelectNum; i++) {
            Uri uri = uris.get(i);
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
            File file = new File(dir, DateUtils.getCreateFileName("IMG_") + "_" + i + "." + (extension == null ? "jpg" : extension));
            try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                if (in == null) {
                    throw new IOException("cannot read " + uri);
                }
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            result.add(new LocalMedia(uri.toString(), file.getPath(), file.length()));
        }
    }

    /** Crops or edits the image at index, or, when all are done, compresses them. */
    private void next() {
        if (index < result.size() && model.cropEngine != null) {
            ArrayList<String> paths = new ArrayList<>();
            for (LocalMedia media : result) {
                paths.add(media.getRealPath());
            }
            File source = new File(result.get(index).getRealPath());
            File destination = new File(source.getParent(), DateUtils.getCreateFileName("CROP_") + ".jpg");
            model.cropEngine.onStartCrop(this, Uri.fromFile(source), Uri.fromFile(destination), paths, CROP);
        } else if (index < result.size() && model.previewImage && model.editListener != null) {
            model.editListener.onStartMediaEdit(this, result.get(index), EDIT);
        } else {
            compress();
        }
    }

    private void compress() {
        if (model.compressEngine == null) {
            deliver();
            return;
        }
        ArrayList<Uri> sources = new ArrayList<>();
        Map<String, LocalMedia> byKey = new HashMap<>();
        for (LocalMedia media : result) {
            Uri uri = Uri.fromFile(new File(media.getAvailablePath()));
            sources.add(uri);
            byKey.put(uri.toString(), media);
            byKey.put(uri.getPath(), media);
        }
        Handler main = new Handler(Looper.getMainLooper());
        int[] pending = {sources.size()};
        model.compressEngine.onStartCompress(requireContext(), sources, (srcPath, resultPath) -> main.post(() -> {
            LocalMedia media = byKey.get(srcPath);
            if (media != null && resultPath != null) {
                media.setCompressPath(resultPath);
            }
            if (--pending[0] == 0) {
                deliver();
            }
        }));
    }

    private void deliver() {
        model.listener.onResult(result);
        remove();
    }

    private void remove() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
