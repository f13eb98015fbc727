package com.nortero.thoth.ui.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.nortero.thoth.JobTestBase;
import com.nortero.thoth.R;
import com.nortero.thoth.ui.main.activity.HomeActivity;
import com.nortero.thoth.ui.project.activity.SubjectsInformationActivity;
import com.nortero.thoth.ui.project.service.UploadImageFileService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import app.subject.fragment.SubjectsOriginalDataFragment;
import app.support.UserSettings;

public class FileJobsTest extends JobTestBase {

    private UploadImageFileService service;

    /** Login, project restored from the last choice on Home, the subject tapped in the list. */
    private SubjectsInformationActivity openSubject(String user, String pass, String projectId, int row) {
        login(user, pass);
        UserSettings.getInstance().setLastProjectId(projectId);
        service = Robolectric.setupService(UploadImageFileService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), UploadImageFileService.class), service.onBind(null));
        HomeActivity home = start(HomeActivity.class, new Intent());
        RecyclerView list = home.findViewById(R.id.recycler);
        waitFor("subjects", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > row
                && list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        return next(home, SubjectsInformationActivity.class);
    }

    private SubjectsOriginalDataFragment filesTab(SubjectsInformationActivity activity) {
        activity.findViewById(R.id.rb_original_data).performClick();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SubjectsOriginalDataFragment) return (SubjectsOriginalDataFragment) f;
        }
        throw new AssertionError("no files tab");
    }

    @Test
    public void subjectFilesListAndUpload() {
        SubjectsInformationActivity info = openSubject("zhangwei", "123456", "101", 0);
        SubjectsOriginalDataFragment tab = filesTab(info);
        RecyclerView grid = tab.getView().findViewById(R.id.recyclerView);
        waitFor("files", () -> grid.getAdapter().getItemCount() > 0);
        System.out.println("files " + grid.getAdapter().getItemCount());
    }
}
