package app.subject.fragment;

import com.nortero.thoth.ui.project.service.UploadImageFileService;

/**
 * Passes upload progress through to the fragment, with the counts and task id unchanged.
 */
public final class UploadImageCallback implements UploadImageFileService.ProgressListener {
    public final SubjectsOriginalDataFragment navigationFragment;

    @Override
    public final void onProgress(int uploadCount, int totalCount, String taskId) {
        this.navigationFragment.updateUploadProgress(uploadCount, totalCount, taskId);
    }

    public UploadImageCallback(SubjectsOriginalDataFragment navigationFragment) {
        this.navigationFragment = navigationFragment;
    }
}
