/*
 * Popup that lists projects by name under a title, at a width chosen by the caller. Selecting a
 * row reports its position and project to the OnProjectSelectedListener and then closes the
 * window. The same instance can be kept, with its list replaced through setProjects and its title
 * changed through setTitle.
 */
package com.nortero.thoth.ui.project.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortero.thoth.R;
import app.base.BaseListAdapter;
import com.nortero.thoth.entity.ProjectEntity;

import com.hjq.base.BaseAdapter;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class SelectProjectPopupWindow extends BasePopupWindow {
    public static class ProjectAdapter extends BaseListAdapter<ProjectEntity> {
        public ProjectAdapter(@NonNull Context context) {
            super(context);
        }

        @NonNull
        @Override
        public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ProjectViewHolder();
        }

        /**
         * Binds one project to a simple_spinner_item row by writing its project name into tv_text.
         */
        public class ProjectViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

            private final TextView nameView;
            public ProjectViewHolder() {
                super(R.layout.simple_spinner_item);
                nameView = findViewById(R.id.tv_text);
            }

            @Override
            public void onBindView(int position) {
                ProjectEntity item = ProjectAdapter.this.getItem(position);
                nameView.setText(item.getProjectName());
            }
        }
    }

    /**
     * Kept as a field so that setProjects and the click handler reach the same adapter the list
     * shows.
     */
    private final ProjectAdapter projectAdapter;
    private final TextView titleView;

    public SelectProjectPopupWindow(Context context, int width, List<ProjectEntity> projectList, OnProjectSelectedListener selectedListener) {
        super(context, width, 0);

        setContentView(R.layout.layout_select_project_popup_window);
        // 标题
        titleView = findViewById(R.id.tv_title);
        // 列表
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        projectAdapter = new ProjectAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        projectAdapter.setOnItemClickListener((parent, itemView, position) ->
                onProjectItemClick(selectedListener, parent, itemView,position));
        recyclerView.setAdapter(projectAdapter);
        projectAdapter.setItems(projectList);
    }

    /**
     * The listener runs before dismiss. The position indexes the adapter's current items, which
     * setProjects may have replaced.
     */
    private void onProjectItemClick(OnProjectSelectedListener selectedListener, RecyclerView recyclerView, View itemView, int position) {
        selectedListener.onProjectSelected(position, projectAdapter.getItem(position));
        dismiss();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setProjects(List<ProjectEntity> projects) {
        projectAdapter.setItems(projects);
    }

    /**
     * A null or empty title is ignored, so the text already shown stays.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        this.titleView.setText(title);
    }

    /**
     * Receives the tapped row's position together with its project.
     */
    public interface OnProjectSelectedListener {
        void onProjectSelected(int position, ProjectEntity project);
    }
}
