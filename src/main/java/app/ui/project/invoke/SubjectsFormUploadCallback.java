/*
 * Relays upload progress from UploadImageFileService to SubjectsFormOriginalDataActivity, passing
 * the total, the current count and the patient id through.
 */
package app.ui.project.invoke;

import com.nortero.thoth.ui.project.activity.SubjectsFormOriginalDataActivity;
import com.nortero.thoth.ui.project.service.UploadImageFileService;

public final class SubjectsFormUploadCallback implements UploadImageFileService.ProgressListener {

    /**
     * Set once in the constructor; every progress report goes to this activity instance.
     */
    public final SubjectsFormOriginalDataActivity activity;

    public SubjectsFormUploadCallback(SubjectsFormOriginalDataActivity activity) {
        this.activity = activity;
    }

    /**
     * Progress goes to the activity unchanged.
     */
    @Override
    public final void onProgress(int total, int current, String patientId) {
        activity.onUploadProgress(total, current, patientId);
    }
}
