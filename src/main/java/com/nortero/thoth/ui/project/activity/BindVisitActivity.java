/*
 * Lets the user pick one visit for a subject file and returns its id and name to the caller. start
 * serializes the subject file into the launching Intent and registers a result callback that fires
 * only on RESULT_OK. initView restores the subject file and wires the list and the confirm button.
 * loadVisits fetches every visit of the cached project and subject, fills the adapter and
 * preselects the visit whose id equals the subject file's visit id. Tapping a row moves the
 * selection, and confirm returns the chosen visit and finishes.
 */
package com.nortero.thoth.ui.project.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortero.thoth.R;
import app.annotation.LogTag;
import app.annotation.Timeout;
import com.nortero.thoth.app.AppActivity;
import com.nortero.thoth.cache.AppCache;
import com.nortero.thoth.entity.SubjectFileEntity;
import com.nortero.thoth.entity.VisitEntity;
import com.nortero.thoth.http.api.GetVisitListApi;
import com.nortero.thoth.http.model.HttpListData;
import app.crf.adapter.VisitSelectAdapter;
import com.hjq.base.BaseActivity;
import com.hjq.shape.view.ShapeButton;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.util.List;

public class BindVisitActivity extends AppActivity {

    public static final String INTENT_KEY_OUT_VISIT_ID = "visit_id";
    public static final String INTENT_KEY_OUT_VISIT_NAME = "visit_name";
    /**
     * This key is private, so start is the only way to pass the subject file in.
     */
    private static final String INTENT_KEY_IN_SUBJECT_FILE = "subject_file";


    private ShapeButton confirmButton;

    private VisitSelectAdapter adapter;
    private SubjectFileEntity subjectFile;

    @LogTag
    public static void start(BaseActivity activity, SubjectFileEntity subjectFile, OnModifyListener onModifyListener) {
        Intent intent = new Intent(activity, BindVisitActivity.class);
        Bundle args = new Bundle();
        // The entity travels as a Serializable, so it is copied into the Intent rather than shared
        // with the caller.
        args.putSerializable(INTENT_KEY_IN_SUBJECT_FILE, subjectFile);
        intent.putExtras(args);
        // The listener is invoked only on RESULT_OK, so a cancelled screen reports nothing. A null
        // result Intent still calls the listener with both values null.
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (onModifyListener != null) {
                if (resultCode == RESULT_OK) {
                    String visitId = null;
                    String visitName = null;
                    if (data != null) {
                        visitId = data.getStringExtra(INTENT_KEY_OUT_VISIT_ID);
                        visitName = data.getStringExtra(INTENT_KEY_OUT_VISIT_NAME);
                    }
                    onModifyListener.onResult(visitId, visitName);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_visit;
    }

    @Override
    public void initView() {
        // This is null when the screen is started without the extra; loadVisits checks for that
        // before preselecting.
        subjectFile = (SubjectFileEntity) getSerializable(INTENT_KEY_IN_SUBJECT_FILE);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        confirmButton = findViewById(R.id.btn_confirm);
        adapter = new VisitSelectAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnItemClickListener((parent, itemView, position) -> onItemClick(recyclerView, itemView, position));
        recyclerView.setAdapter(adapter);
        setOnClickListener(confirmButton);
    }

    @Override
    public void initData() {
        loadVisits();
    }

    private void loadVisits() {
        // The visits are filtered only by the project and subject read from AppCache, and both
        // must be present because getId is called on them directly.
        EasyHttp.get(this).api(new GetVisitListApi().setProjectId(AppCache.getInstance().getProject().getId())
                        .setPatientId(AppCache.getInstance().getSubject().getId())
                ).request(new HttpCallback<HttpListData<VisitEntity>>(this){
                    @Override
                    public void onSucceed(HttpListData<VisitEntity> data) {
                        List<VisitEntity> visits = data.getList();
                        adapter.setItems(visits);
                        // Preselection is skipped when there is no subject file or it has no visit
                        // id. The list is still filled either way.
                        if (subjectFile == null || TextUtils.isEmpty(subjectFile.getVisitId())) {
                            return;
                        }
                        // The first visit whose id equals the subject file's visit id is selected.
                        // For example, visit id "v3" against [v1, v3] selects position 1. With no
                        // match, nothing is selected.
                        for (int i = 0; i < visits.size(); i++) {
                            VisitEntity entity = visits.get(i);
                            if (subjectFile.getVisitId().equals(entity.getId())) {
                                adapter.setSelectedPosition(i);
                                break;
                            }
                        }
                    }
                });
    }

    private void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        adapter.setSelectedPosition(position);
    }

    @Override
    @Timeout
    public void onClick(View view) {
        if (view == confirmButton) {
            VisitEntity selectVisit = adapter.getSelectedVisit();
            // With no visit chosen, a toast asks for one and the screen stays open.
            if (selectVisit == null) {
                toast("请选择访视");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra(INTENT_KEY_OUT_VISIT_ID, selectVisit.getId());
            intent.putExtra(INTENT_KEY_OUT_VISIT_NAME, selectVisit.getVisitName());
            // The id and name set here are what the callback in start passes to OnModifyListener.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public interface OnModifyListener{
        void onResult(String visitId, String visitName);
    }
}
