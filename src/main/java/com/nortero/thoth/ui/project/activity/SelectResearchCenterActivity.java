/*
 * Lets the user pick one research center of a project and returns it to the caller. start() puts
 * the project id in the Intent and registers a result callback. initView reads that id, and
 * initData loads the centers into the adapter. A row tap only marks the selection; the confirm
 * button packs the selected entity into the result and finishes. start()'s callback then unpacks
 * the entity and hands it to OnModifyListener.
 */
package com.nortero.thoth.ui.project.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortero.thoth.R;
import com.nortero.thoth.app.AppActivity;
import com.nortero.thoth.entity.ResearchCenterEntity;
import com.nortero.thoth.http.api.GetResearchCenterListApi;
import com.nortero.thoth.http.model.HttpListData;
import com.hjq.base.BaseActivity;
import com.hjq.shape.view.ShapeButton;

import app.annotation.LogTag;
import app.annotation.Timeout;
import app.crf.adapter.ResearchCenterAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.util.List;

/**
 * 选择分中心
 */
public class SelectResearchCenterActivity extends AppActivity {
    /**
     * start() and onClick share these keys with the result callback, so renaming one side breaks
     * the hand-off.
     */
    private final static String ORG_ENTITY_EXTRA = "org_entity";
    private final static String PROJECT_ID_EXTRA = "project_id";

    /**
     * onModify is called only when the result is RESULT_OK and a non-null entity came back.
     */
    public interface OnModifyListener {
        /**
         * 修改结果回调
         */
        void onModify(ResearchCenterEntity researchCenter);
    }

    private String projectId;
    private ResearchCenterAdapter adapter;
    private ShapeButton confirmButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_research_center;
    }

    @Override
    public void initView() {
        // Reads the id under the same key start() writes, so launching without start() leaves the
        // request without a project id.
        projectId = getString(PROJECT_ID_EXTRA);
        confirmButton = findViewById(R.id.btn_confirm);

        RecyclerView recyclerView = findViewById(R.id.recycler);
        adapter = new ResearchCenterAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A tap only moves the selected index; nothing is returned until confirm is pressed.
        adapter.setOnItemClickListener((parent, itemView, position) -> adapter.setSelectedIndex(position));
        recyclerView.setAdapter(adapter);
        setOnClickListener(confirmButton);
    }

    @Override
    public void initData() {
        loadResearchCenters();
    }

    private void loadResearchCenters() {
        EasyHttp.get(this).api(new GetResearchCenterListApi().setProjectId(projectId))
                .request(new HttpCallback<HttpListData<ResearchCenterEntity>>(this) {
                    @Override
                    public void onSucceed(HttpListData<ResearchCenterEntity> data) {
                        List<ResearchCenterEntity> entities = data.getList();
                        // Replaces the adapter's items with the returned list on each successful
                        // load.
                        adapter.setItems(entities);
                    }
                });
    }

    @Timeout
    @Override
    public void onClick(View view) {
        if (view == confirmButton) {
            // The entity travels as a Serializable extra. If no item yields a value here,
            // RESULT_OK is still sent, but start()'s callback drops the null.
            ResearchCenterEntity result = adapter.getSelectedItem();
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable(ORG_ENTITY_EXTRA, result);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @LogTag
    public static void start(BaseActivity activity, String projectId, OnModifyListener listener) {
        Intent intent = new Intent(activity, SelectResearchCenterActivity.class);
        intent.putExtra(PROJECT_ID_EXTRA, projectId);
        // The result comes back through this callback rather than through onActivityResult.
        activity.startActivityForResult(intent, (resultCode, data) -> {
            // Without a listener the result is discarded, even on RESULT_OK.
            if (listener == null) return;
            if (resultCode == Activity.RESULT_OK) {
                ResearchCenterEntity entity = null;
                // A null data Intent leaves entity null, so the listener is skipped.
                if (data != null) {
                    entity = (ResearchCenterEntity) data.getExtras().getSerializable(ORG_ENTITY_EXTRA);
                }
                if (entity != null) {
                    listener.onModify(entity);
                }
            }
        });
    }
}
