package com.nortero.thoth.ui.project;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.nortero.thoth.JobTestBase;
import com.nortero.thoth.R;
import com.nortero.thoth.ui.main.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.subject.fragment.ProjectMainFragment;

public class ProjectJobsTest extends JobTestBase {

    private HomeActivity home;
    private View root;

    private View openHome(String user, String pass) {
        login(user, pass);
        home = start(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProjectMainFragment) root = f.getView();
        }
        return root;
    }

    private RecyclerView list() {
        return root.findViewById(R.id.recycler);
    }

    @Test
    public void explore() {
        openHome("zhangwei", "123456");
        waitFor("subjects", () -> list().getAdapter().getItemCount() == 5);
        System.out.println("children " + list().getChildCount());
        System.out.println("spinner " + ((TextView) root.findViewById(R.id.tv_spinner)).getText());
        System.out.println("screen " + ((TextView) root.findViewById(R.id.tv_screen_num)).getText());
        System.out.println("add " + root.findViewById(R.id.btn_add_subject).getVisibility());
        System.out.println("shows DM005 " + shows(root, "DM005"));
    }
}
