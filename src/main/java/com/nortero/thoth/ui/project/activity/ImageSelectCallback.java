package com.nortero.thoth.ui.project.activity;

import f.l.b.o.a_2;
import f.l.b.q.y;

import java.util.ArrayList;

/**
 * Passes the picker's selected images to the activity's upload flow.
 */
public class ImageSelectCallback implements y<a_2> {

    private final SubjectsFormOriginalDataActivity activity;

    public ImageSelectCallback(SubjectsFormOriginalDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(ArrayList<a_2> result) {
        activity.uploadImages(result);
    }

    @Override
    public void onCancel() {

    }
}
