/*
 * Lets the user pick one CRF form for a visit and hands its CRF id, form id and form name back to
 * the screen that opened it. start puts the visit id and an optional preselected form id into the
 * launching Intent and registers a result callback. initView reads both back and wires the list
 * and the confirm button. initData fetches the forms for the cached project and subject and the
 * given visit, fills the adapter and preselects the row whose form id matches. Confirming writes
 * the selected form into the result Intent and finishes, which fires the callback registered in
 * start.
 */
package com.nortero.thoth.ui.project.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortero.thoth.R;
import app.annotation.LogTag;
import app.annotation.Timeout;
import com.nortero.thoth.app.AppActivity;
import com.nortero.thoth.cache.AppCache;
import com.nortero.thoth.entity.CRFEntity;
import com.nortero.thoth.http.api.GetCrfListApi;
import com.nortero.thoth.http.model.HttpListData;
import app.crf.adapter.CrfFormSelectAdapter;
import com.hjq.base.BaseActivity;
import com.hjq.shape.view.ShapeButton;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.util.List;

public class BindCrfActivity extends AppActivity {

    //入参字段
    public static final String INTENT_KEY_IN_VISIT_ID = "visit_id";
    public static final String INTENT_KEY_IN_FORM_ID = "form_id";
    //出参字段
    public static final String INTENT_KEY_OUT_CRF_ID = "crf_id";
    /**
     * Shares the string "form_id" with INTENT_KEY_IN_FORM_ID, which is fine because input and
     * output travel in different Intents.
     */
    public static final String INTENT_KEY_OUT_FORM_ID = "form_id";
    public static final String INTENT_KEY_OUT_FORM_NAME ="form_name";


    private String visitId;
    private String formId;
    private ShapeButton confirmButton;

    private CrfFormSelectAdapter adapter;

    @LogTag
    public static void start(BaseActivity activity, String visitId, String formId, OnModifyListener onModifyListener) {
        Intent intent = new Intent(activity, BindCrfActivity.class);
        intent.putExtra(INTENT_KEY_IN_VISIT_ID, visitId);
        intent.putExtra(INTENT_KEY_IN_FORM_ID, formId);
        // Runs when this screen finishes. The listener is called only on RESULT_OK, so leaving
        // with back stays silent. A null result Intent still reaches the listener, with all three
        // values null.
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (onModifyListener != null) {
                if (resultCode == RESULT_OK) {
                    String crfId = null;
                    String selectedFormId = null;
                    String formName = null;
                    if (data != null) {
                        crfId = data.getStringExtra(INTENT_KEY_OUT_CRF_ID);
                        selectedFormId = data.getStringExtra(INTENT_KEY_OUT_FORM_ID);
                        formName = data.getStringExtra(INTENT_KEY_OUT_FORM_NAME);
                    }
                    onModifyListener.onResult(crfId, selectedFormId, formName);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_crf;
    }

    @Override
    public void initView() {
        // Both fields must be set here, before initData runs, because the request and the
        // preselect loop read them.
        visitId = getString(INTENT_KEY_IN_VISIT_ID);
        formId = getString(INTENT_KEY_IN_FORM_ID);
        confirmButton = findViewById(R.id.btn_confirm);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        adapter = new CrfFormSelectAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A tap only moves the selection; the result is sent only from the confirm button.
        adapter.setOnItemClickListener((parent, itemView, position) -> onItemClick(recyclerView, itemView, position));
        recyclerView.setAdapter(adapter);
        setOnClickListener(confirmButton);
    }

    @Override
    public void initData() {
        // Project and subject come from AppCache, and getId is called on them directly, so both
        // must be cached before this screen opens.
        EasyHttp.get(this).api(new GetCrfListApi().setProjectId(AppCache.getInstance().getProject().getId())
                        .setPatientId(AppCache.getInstance().getSubject().getId())
                        .setVisitId(visitId)
                ).request(new HttpCallback<HttpListData<CRFEntity>>(this){
                    @Override
                    public void onSucceed(HttpListData<CRFEntity> data) {
                        List<CRFEntity> formList = data.getList();
                        adapter.setItems(formList);
                        // With no form id passed in, the list is shown with nothing preselected.
                        if (TextUtils.isEmpty(formId)) {
                            return;
                        }
                        // The first match wins. For example, with formId "f2" and forms [f1, f2,
                        // f3], position 1 is selected. If no form id matches, nothing is selected
                        // and confirm asks the user to choose.
                        for (int i = 0; i < formList.size(); i++) {
                            CRFEntity entity = formList.get(i);
                            if (formId.equals(entity.getFormId())) {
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
            CRFEntity selectedForm = adapter.getSelectedForm();
            // With no selection, a toast asks the user to choose a form and the screen stays open.
            if (selectedForm == null) {
                toast("请选择表单");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra(INTENT_KEY_OUT_CRF_ID, selectedForm.getCrfId());
            intent.putExtra(INTENT_KEY_OUT_FORM_ID, selectedForm.getFormId());
            intent.putExtra(INTENT_KEY_OUT_FORM_NAME, selectedForm.getFormName());
            // This result is what the lambda registered in start receives.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Called with the confirmed form's values; any of them can be null if the result Intent lacked
     * it.
     */
    public interface OnModifyListener{
        void onResult(String crfId, String formId, String formName);
    }
}
