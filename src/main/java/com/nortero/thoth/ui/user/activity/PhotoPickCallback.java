package com.nortero.thoth.ui.user.activity;

import f.l.b.o.a_2;
import f.l.b.q.y;

import java.io.File;
import java.util.ArrayList;

/**
 * Handles the picker result for one card side.
 */
public class PhotoPickCallback implements y<a_2> {
    public final int idCardType;
    public final RealNameAuthenticationActivity activity;

    public PhotoPickCallback(RealNameAuthenticationActivity activity, int idCardType) {
        this.activity = activity;
        this.idCardType = idCardType;
    }

    @Override
    public void a(ArrayList<a_2> result) {
        // Reads only the first entry; an empty list throws IndexOutOfBoundsException.
        a_2 image = result.get(0);
        File file = new File(image.p());
        RealNameAuthenticationActivity.runIdCardOcr(this.activity, this.idCardType, file);
    }

    @Override
    public void onCancel() {
    }
}
