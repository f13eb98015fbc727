package app.ui.project.invoke;

import com.nortero.thoth.ui.project.activity.SubjectsFormOriginalDataActivity;
import com.nortero.thoth.ui.project.activity.SubjectsFormOriginalDataActivity.UploadConnection;
import com.nortero.thoth.ui.project.service.UploadImageFileService;

public final class SubjectsFormUploadCallback implements UploadImageFileService.ProgressListener {

    public final UploadConnection holder;

    public SubjectsFormUploadCallback(UploadConnection holder) {
        this.holder = holder;
    }

    /**
     * holder.activity is read on every progress call, not captured when this callback is built.
     */
    @Override
    public final void onProgress(int current, int max, String message) {
        SubjectsFormOriginalDataActivity.notifyUploadProgress(holder.activity, current, max, message);
    }
}
