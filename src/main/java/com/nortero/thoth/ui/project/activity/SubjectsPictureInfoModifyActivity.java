/*
 * Edits a subject image's name, remark, visit and CRF/form binding, and returns the edits as
 * result extras. Callers go through `start`, which packs the file entity and a visit flag into the
 * launch bundle and, on `RESULT_OK`, unpacks the extras into `OnModifyListener`. `visitId`,
 * `crfId` and `formId` begin as the file's own values and change through the `BindVisitActivity`
 * and `BindCrfActivity` callbacks. Choosing a new visit clears the CRF choice. Saving needs a
 * non-empty name, and any empty id is sent back as "0".
 */
package com.nortero.thoth.ui.project.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.nortero.thoth.R;
import com.nortero.thoth.app.AppActivity;
import com.nortero.thoth.entity.SubjectFileEntity;
import com.hjq.base.BaseActivity;

import app.annotation.LogTag;
import app.annotation.Timeout;

import java.util.Objects;

/**
 * describe：图片信息编辑
 */
public class SubjectsPictureInfoModifyActivity extends AppActivity {

    /**
     * Result extra keys; the callback in `start` reads back the same keys.
     */
    public final static String INTENT_KEY_OUT_IMAGE_NAME = "image_name";
    public final static String INTENT_KEY_OUT_IMAGE_REMARK = "image_remark";
    public final static String INTENT_KEY_OUT_IMAGE_VISIT = "image_visit";
    public final static String INTENT_KEY_OUT_IMAGE_CRF_ID = "image_crf_id";
    public final static String INTENT_KEY_OUT_IMAGE_FORM_ID = "image_form_id";


    /**
     * Keys for the launch bundle written by `start` and read in `initView`.
     */
    private static final String SUBJECT_FILE_KEY = "subject_file";
    private static final String CAN_VISIT_KEY = "is_can_visit";

    private AppCompatEditText nameEdit;
    private AppCompatEditText remarkEdit;
    private RelativeLayout visitLayout;
    private TextView visitText;
    private RelativeLayout crfLayout;
    private TextView crfText;
    private AppCompatButton saveButton;

    private SubjectFileEntity subjectFile;
    /**
     * Current selections: the constructor sets empty strings, then `initView` overwrites them with
     * the file entity's values.
     */
    private String visitId;
    private String crfId;
    private String formId ;

    public SubjectsPictureInfoModifyActivity() {
        this.visitId = "";
        this.crfId = "";
        this.formId = "";
    }

    private void onCrfSelected(String crfId, String formId, String crfTitle) {
        this.crfId = crfId;
        this.formId = formId;
        crfText.setText(crfTitle);
    }

    /**
     * A CRF belongs to a visit, so picking a visit resets the CRF and form ids and the CRF label
     * back to the prompt.
     */
    private void onVisitSelected(String visitId, String visitName) {
        this.visitId = visitId;
        visitText.setText(visitName);
        this.crfId = "";
        this.formId = "";
        crfText.setText("请选择");
    }

    public interface OnModifyListener {

        void onModified(String imageName, String remark, String visitId, String crfId,String formId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_subjects_picture_info_modify;
    }

    @Override
    public void initView() {
        subjectFile = (SubjectFileEntity) getSerializable(SUBJECT_FILE_KEY);
        // The flag defaults to true when the launch bundle lacks it.
        boolean canVisit = getBoolean(CAN_VISIT_KEY, true);
        nameEdit = findViewById(R.id.et_pic_name);
        remarkEdit = findViewById(R.id.et_pic_remarks);
        visitLayout = findViewById(R.id.rl_visit);
        visitText = findViewById(R.id.tv_visit);
        crfLayout = findViewById(R.id.rl_crf);
        crfText = findViewById(R.id.tv_crf);
        saveButton = findViewById(R.id.btn_save);

        visitId = subjectFile.getVisitId();
        crfId = subjectFile.getCrfId();
        formId = subjectFile.getFormId();

        // When the flag is false, both selector rows are hidden and only name and remark can be
        // edited.
        if (canVisit) {
            visitLayout.setVisibility(View.VISIBLE);
            crfLayout.setVisibility(View.VISIBLE);
        } else {
            visitLayout.setVisibility(View.GONE);
            crfLayout.setVisibility(View.GONE);
        }
        setOnClickListener(visitLayout, crfLayout, saveButton);
    }

    @Override
    public void initData() {
        // Only non-empty entity values replace the text the layout starts with.
        if (!TextUtils.isEmpty(subjectFile.getFileName())) {
            nameEdit.setText(subjectFile.getFileName());
        }
        if (!TextUtils.isEmpty(subjectFile.getRemark())) {
            remarkEdit.setText(subjectFile.getRemark());
        }
        if (!TextUtils.isEmpty(subjectFile.getVisitName())) {
            visitText.setText(subjectFile.getVisitName());
        }
        if (!TextUtils.isEmpty(subjectFile.getFormName())) {
            crfText.setText(subjectFile.getFormName());
        }
    }

    @Timeout
    @Override
    public void onClick(View v) {
        if (v == visitLayout) {
            BindVisitActivity.start(this, subjectFile, (visitId, visitName) -> onVisitSelected(visitId, visitName));
        } else if (v == crfLayout) {
            if (subjectFile != null) {
                String visitId;
                // Chooses the visit whose CRFs are offered. If the file has no visit, a visit
                // picked on this screen is required, otherwise a toast is shown and the method
                // returns. If the file has a visit, a picked visit wins and the file's own visit
                // is used otherwise. For example, with file visit "A" and nothing picked, "A" is
                // used.
                if (TextUtils.isEmpty(subjectFile.getVisitId())) {
                    if (TextUtils.isEmpty(this.visitId)) {
                        toast("请先设置访视");
                        return;
                    }
                    visitId = this.visitId;
                } else {
                    if (TextUtils.isEmpty(this.visitId)) {
                        visitId = subjectFile.getVisitId();
                    } else {
                        visitId = this.visitId;
                    }
                }
                // Passes the file's stored form id, not the `formId` chosen on this screen.
                BindCrfActivity.start(this, visitId, subjectFile.getFormId(), (crfId, formId, crfName) -> onCrfSelected(crfId, formId, crfName));
            } else {
                toast("图片加载失败");
            }
        } else if (v == saveButton) {
            // `Objects.requireNonNull` throws if the edit text's `Editable` is null.
            String imageName = Objects.requireNonNull(nameEdit.getText()).toString();
            if (!TextUtils.isEmpty(imageName)) {

                String remark = Objects.requireNonNull(remarkEdit.getText()).toString();

                Intent intent = new Intent();
                intent.putExtra(INTENT_KEY_OUT_IMAGE_NAME, imageName);
                intent.putExtra(INTENT_KEY_OUT_IMAGE_REMARK, remark);
                // Null or empty ids become "0" so the caller always receives a value.
                intent.putExtra(INTENT_KEY_OUT_IMAGE_VISIT, TextUtils.isEmpty(visitId) ? "0" : visitId);
                intent.putExtra(INTENT_KEY_OUT_IMAGE_CRF_ID, TextUtils.isEmpty(crfId) ? "0" : crfId);
                intent.putExtra(INTENT_KEY_OUT_IMAGE_FORM_ID, TextUtils.isEmpty(formId) ? "0" : formId);

                setResult(RESULT_OK, intent);
                finish();
            } else {
                toast("请填写图片名称");
            }
        }
    }

    @LogTag
    public static void start(BaseActivity activity, SubjectFileEntity subjectFile, boolean isCanVisit, OnModifyListener listener) {
        Intent intent = new Intent(activity, SubjectsPictureInfoModifyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(SUBJECT_FILE_KEY, subjectFile);
        bundle.putBoolean(CAN_VISIT_KEY, isCanVisit);
        intent.putExtras(bundle);
        // Runs when the editor returns. With a null listener the result is dropped, and results
        // other than `RESULT_OK` are ignored.
        activity.startActivityForResult(intent, (resultCode, data) -> {

            if (null == listener) {
                return;
            }

            if (resultCode == RESULT_OK) {

                String imageName = null;
                String imageRemark = null;
                String imageVisit = null;
                String formId = null;
                String crfId = null;

                // If the result intent is null, the listener is still called, with every argument
                // null.
                if (data != null) {
                    imageName = data.getStringExtra(INTENT_KEY_OUT_IMAGE_NAME);
                    imageRemark = data.getStringExtra(INTENT_KEY_OUT_IMAGE_REMARK);
                    imageVisit = data.getStringExtra(INTENT_KEY_OUT_IMAGE_VISIT);
                    formId = data.getStringExtra(INTENT_KEY_OUT_IMAGE_FORM_ID);
                    crfId = data.getStringExtra(INTENT_KEY_OUT_IMAGE_CRF_ID);
                }
                // Argument order is `crfId` then `formId`, matching `onModified`, which differs
                // from the order the extras are read in above.
                listener.onModified(imageName, imageRemark, imageVisit, crfId, formId);
            }
        });
    }
}
