/*
 * Lets the user pick one researcher for a given project and site, and hands the choice back to
 * whoever launched the screen. start puts both ids into the launch intent and registers a result
 * callback. initView reads the ids back and wires up the list and the confirm button, then
 * initData fetches researchers over HTTP into the adapter. Tapping a row only marks it in the
 * adapter. The confirm button serializes the adapter's selected item into the result and finishes.
 */
package com.nortero.thoth.ui.project.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortero.thoth.R;
import com.nortero.thoth.app.AppActivity;
import com.nortero.thoth.entity.ResearcherEntity;
import com.nortero.thoth.http.api.GetResearcherListApi;
import com.nortero.thoth.http.model.HttpListData;
import com.hjq.base.BaseActivity;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.shape.view.ShapeButton;

import app.annotation.LogTag;
import app.annotation.Timeout;
import app.crf.adapter.ResearcherAdapter;

import java.util.List;

/**
 * 选择研究者列表
 */
public class SelectResearcherActivity extends AppActivity {

    /**
     * Each key is used both to write and to read the same intent or bundle, so the launcher and
     * this screen stay in step.
     */
    private static final String PROJECT_ID = "project_id";
    private static final String SITE_ID = "site_id";
    private static final String RESEARCHER_ENTITY = "researcher_entity";

    private String projectId;
    private String siteId;

    private ResearcherAdapter adapter;
    private ShapeButton confirmButton;

    public interface OnModifyListener {
        void onSelected(ResearcherEntity user);
    }

    @LogTag
    public static void start(BaseActivity activity, String projectId, String siteId, OnModifyListener listener) {
        Intent intent = new Intent(activity, SelectResearcherActivity.class);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(SITE_ID, siteId);
        // The listener runs only when the result is RESULT_OK, data is present and the
        // deserialized entity is non-null; a cancelled or empty result is silently ignored.
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (listener == null)
                return;
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    ResearcherEntity selectedUser = (ResearcherEntity) data.getExtras().getSerializable(RESEARCHER_ENTITY);
                    if (selectedUser != null)
                        listener.onSelected(selectedUser);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_researcher;
    }

    @Override
    public void initView() {
        // These ids must be set here, before loadResearchers builds its request from them.
        projectId = getString(PROJECT_ID);
        siteId = getString(SITE_ID);

        confirmButton = (ShapeButton) findViewById(R.id.btn_confirm);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        adapter = new ResearcherAdapter(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnItemClickListener(this::onItemClick);
        recyclerView.setAdapter(adapter);

        setOnClickListener(confirmButton);
    }

    @Override
    public void initData() {
        loadResearchers();
    }

    /**
     * On success the adapter's items are replaced with the returned list.
     */
    private void loadResearchers() {
        EasyHttp.get(this)
                .api(new GetResearcherListApi().setProjectId(projectId).setSiteId(siteId))
                .request(new HttpCallback<HttpListData<ResearcherEntity>>(this) {
                    @Override
                    public void onSucceed(HttpListData<ResearcherEntity> data) {
                        List<ResearcherEntity> list = data.getList();
                        adapter.setItems(list);
                    }
                });
    }

    private void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // The selection lives only in the adapter; onClick reads it back from there.
        adapter.setSelectedIndex(position);
    }

    @Timeout
    @Override
    public void onClick(View view) {
        if (view == confirmButton) {
            // If no row was tapped, whatever the adapter returns is still sent; a null entity
            // makes the callback in start skip the listener.
            ResearcherEntity selectedItem = adapter.getSelectedItem();
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable(RESEARCHER_ENTITY, selectedItem);
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
