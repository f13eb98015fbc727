package app.subject.fragment;

import com.nortero.thoth.ui.project.service.UploadImageFileService;

/**
 * Passes upload progress through to the fragment, with the counts and patient id unchanged.
 */
public final class UploadImageCallback implements UploadImageFileService.ProgressListener {
    public final SubjectsOriginalDataFragment fragment;

    @Override
    public final void onProgress(int total, int current, String patientId) {
        this.fragment.updateUploadProgress(total, current, patientId);
    }

    public UploadImageCallback(SubjectsOriginalDataFragment fragment) {
        this.fragment = fragment;
    }
}
