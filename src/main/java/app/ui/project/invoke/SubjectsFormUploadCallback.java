package app.ui.project.invoke;

import com.nortero.thoth.ui.project.activity.SubjectsFormOriginalDataActivity;
import com.nortero.thoth.ui.project.service.UploadImageFileService;

public final class SubjectsFormUploadCallback implements UploadImageFileService.ProgressListener {

    public final SubjectsFormOriginalDataActivity holder;

    public SubjectsFormUploadCallback(SubjectsFormOriginalDataActivity holder) {
        this.holder = holder;
    }

    /**
     * Progress goes to the activity unchanged.
     */
    @Override
    public final void onProgress(int current, int max, String message) {
        holder.onUploadProgress(current, max, message);
    }
}
