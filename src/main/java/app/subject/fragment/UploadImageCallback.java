package app.subject.fragment;

import com.nortero.thoth.ui.project.service.UploadImageFileService;

/**
 * Passes upload progress through to the fragment held by the UploadHolder, with the counts and
 * task id unchanged.
 */
public final class UploadImageCallback implements UploadImageFileService.ProgressListener {
    public final SubjectsOriginalDataFragment.UploadHolder navigationFragment;

    @Override
    public final void onProgress(int uploadCount, int totalCount, String taskId) {
        SubjectsOriginalDataFragment.forwardUploadProgress(this.navigationFragment.fragment, uploadCount, totalCount, taskId);
    }

    public UploadImageCallback(SubjectsOriginalDataFragment.UploadHolder navigationFragment) {
        this.navigationFragment = navigationFragment;
    }
}
