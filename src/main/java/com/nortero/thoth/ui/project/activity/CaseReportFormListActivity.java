/*
 * Shows one case report form at a time from a list of form ids passed in through start, and lets
 * the user step back and forward through that list. initView reads the id list and position from
 * the intent and the navigation entries from AppCache, then wires up the question list and the
 * buttons. initData then fetches the form at the starting position. Each fetch goes from
 * loadFormData to updateFormViews, which sets the header and status icons and passes the sorted
 * questions to CrfQuestionAdapter. currentPosition and formStatus are shared state: the nav
 * buttons move the position before reloading, and the remark popup reads the status of the form
 * last loaded.
 */
package com.nortero.thoth.ui.project.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortero.thoth.R;
import com.nortero.thoth.app.AppActivity;
import com.nortero.thoth.entity.CRFAnswerCommentEntity;
import com.nortero.thoth.entity.CRFDataAnswersEntity;
import com.nortero.thoth.entity.CRFNavigationEntity;
import com.nortero.thoth.http.api.GetCRFAnswerCommentApi;
import com.nortero.thoth.http.api.GetCRFAnswerDataApi;
import com.nortero.thoth.http.model.HttpData;
import com.nortero.thoth.ui.project.dialog.CRFFormExplanatoryChartPopupWindow;
import com.nortero.thoth.ui.project.dialog.CRFFormRemarkPopupWindow;
import com.nortero.thoth.widget.SpeedRecyclerView;

import app.annotation.LogTag;
import app.annotation.Timeout;
import com.nortero.thoth.cache.AppCache;
import app.support.UserSettings;
import app.crf.adapter.CrfQuestionAdapter;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class CaseReportFormListActivity extends AppActivity {

    /**
     * These keys must match the ones initView reads back with getStringArrayList and getInt.
     */
    private static final String crfIdListKey = "crfIdList";
    private static final String positionKey = "position";

    private TextView timeText;
    private TextView nameText;
    private AppCompatImageView chartImage;
    private LinearLayout statusLayout;
    private AppCompatImageView formStatusImage;
    private AppCompatImageView sdvImage;
    private AppCompatImageView queryImage;
    private AppCompatImageView dmCheckImage;
    private AppCompatImageView medicineImage;
    private AppCompatImageView signatureImage;
    private SpeedRecyclerView recyclerView;
    private RadioButton lastButton;
    private RadioButton nextButton;
    private AppCompatImageView originalImage;

    /**
     * Index into crfIdList of the form now shown. updateNavButtons disables the buttons at either
     * end, which keeps last and next from moving it outside the list.
     */
    private int currentPosition;
    private ArrayList<String> crfIdList;
    /**
     * Status of the form last passed to updateFormViews. It is reset to 0 when a load fails, and
     * loadComments hands it to the remark popup.
     */
    private int formStatus;
    private CrfQuestionAdapter questionAdapter;
    private List<CRFNavigationEntity> formNavigationList;
    private CRFNavigationEntity formNavigation;
    private CRFFormExplanatoryChartPopupWindow explanatoryChartPopup;
    private CRFFormRemarkPopupWindow remarkPopup;


    /**
     * The list and position travel as intent extras, so the caller's list only needs to be in
     * place when the intent is built.
     */
    @LogTag
    public static void start(
            Context context,
            ArrayList<String> crfIdList,
            int currentPosition) {
        final Intent intent = new Intent(context, CaseReportFormListActivity.class);
        intent.putStringArrayListExtra(crfIdListKey, crfIdList);
        intent.putExtra(positionKey, currentPosition);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, requires FLAG_ACTIVITY_NEW_TASK on Android.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_case_report_form_list;
    }

    @Override
    public void initData() {
        // Depends on initView having already filled crfIdList and currentPosition from the intent.
        // isInit true stops updateFormViews from scrolling on this first load.
        loadFormData(crfIdList.get(currentPosition), true);
    }

    @Override
    public void initView() {
        // If the extra is absent, the position defaults to the first form.
        currentPosition = getInt(positionKey, 0);
        crfIdList = getStringArrayList(crfIdListKey);
        formNavigationList = AppCache.getInstance().getFormNavigationList();
        // The title starts as the cached navigation entry's title. updateFormViews replaces it
        // with the form name once data arrives.
        formNavigation = AppCache.getInstance().getFormNavigation();
        setTitle(formNavigation.getTitle());
        timeText = findViewById(R.id.tv_time);
        nameText = findViewById(R.id.tv_name);
        chartImage = findViewById(R.id.iv_chart);
        statusLayout = findViewById(R.id.ll_status);
        formStatusImage = findViewById(R.id.iv_form_status);
        sdvImage = findViewById(R.id.iv_sdv);
        queryImage = findViewById(R.id.iv_query);
        dmCheckImage = findViewById(R.id.iv_dm);
        medicineImage = findViewById(R.id.iv_medicine);
        signatureImage = findViewById(R.id.iv_signature);
        recyclerView = findViewById(R.id.recyclerView);
        lastButton = findViewById(R.id.btn_last);
        nextButton = findViewById(R.id.btn_next);
        originalImage = findViewById(R.id.iv_image);
        questionAdapter = new CrfQuestionAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Only the view for which getChildAdapterPosition returns 0 gets no top offset. Every other item is
                // pushed down by dp_15.
                outRect.top = parent.getChildAdapterPosition(view) == 0 ? 0 : getResources().getDimensionPixelSize(R.dimen.dp_15);
            }
        });
        // A tap on a row's remark icon looks up that row's answer and opens its comments for the
        // form now shown.
        questionAdapter.setOnChildClickListener(R.id.iv_remark, ((parent, itemView, position) -> {
            CRFDataAnswersEntity.QuestionListEntity item = questionAdapter.getItem(position);
            showCommentDialog(item.anwserId);
        }));
        recyclerView.setAdapter(questionAdapter);
        // A missing list is replaced with an empty one so updateNavButtons can size it. With size
        // 0 and position 0, both buttons end up disabled.
        if (crfIdList == null) crfIdList = new ArrayList<>();
        updateNavButtons();
        setOnClickListener(chartImage, lastButton, nextButton, originalImage);
    }

    /**
     * Checked state mirrors enabled state, so the RadioButtons look active only when a move is
     * possible. Example: with 3 ids, position 1 enables both; position 2 disables next because 2
     * >= 3 - 1; position 0 disables last.
     */
    private void updateNavButtons() {
        int size = crfIdList.size();
        if (currentPosition <= 0) {
            lastButton.setChecked(false);
            lastButton.setEnabled(false);
        } else {
            lastButton.setChecked(true);
            lastButton.setEnabled(true);
        }
        if (currentPosition >= size - 1) {
            nextButton.setChecked(false);
            nextButton.setEnabled(false);
        } else {
            nextButton.setChecked(true);
            nextButton.setEnabled(true);
        }
    }

    /**
     * Fetches the comments for one answer in the given form and project. On success it reuses a
     * single remark popup, creating it with a translucent black backdrop and centred gravity on
     * first use. Unlike loadFormData, the callback is built with null rather than this activity.
     */
    private void loadComments(String crfId, String anwserId) {
        EasyHttp
                .get(this)
                .api(new GetCRFAnswerCommentApi()
                        .setAnswerId(anwserId)
                        .setCrfId(crfId)
                        .setProjectId(UserSettings.getInstance().getLastProjectId()))
                .request(new HttpCallback<HttpData<List<CRFAnswerCommentEntity>>>(null) {
                    @Override
                    public void onSucceed(HttpData<List<CRFAnswerCommentEntity>> data) {
                        List<CRFAnswerCommentEntity> comments = data.getData();
                        if (remarkPopup == null) {
                            remarkPopup = new CRFFormRemarkPopupWindow(CaseReportFormListActivity.this);
                            remarkPopup.setBackgroundColor(Color.parseColor("#4D000000"));
                            remarkPopup.setPopupGravity(Gravity.CENTER);
                        }
                        // formStatus is read when the response arrives, so the popup gets the
                        // status of whichever form was loaded last.
                        remarkPopup.showComments(comments, formStatus);
                        remarkPopup.showPopupWindow();
                    }
                });
    }

    /**
     * Success and failure both end in updateFormViews. A failed request passes null, which clears
     * the screen to the empty state instead of leaving the previous form's data visible.
     */
    private void loadFormData(String crfId, boolean isInit) {
        EasyHttp.get(this).api(new GetCRFAnswerDataApi()
                .setCrfId(crfId)
                .setProjectId(UserSettings.getInstance().getLastProjectId()))
                .request(new HttpCallback<HttpData<CRFDataAnswersEntity>>(this) {

                    @Override
                    public void onSucceed(HttpData<CRFDataAnswersEntity> data) {
                        CRFDataAnswersEntity entity = data.getData();
                        updateFormViews(entity, isInit);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        updateFormViews(null, isInit);
                    }
                });
    }

    /**
     * A null entity hides every detail view, marks the form empty and gives the adapter an empty
     * list. The method returns early there, so no title change, sort or scroll happens.
     */
    private void updateFormViews(CRFDataAnswersEntity entity, boolean isInit) {
        if (entity == null) {
            formStatus = 0;
            timeText.setVisibility(View.GONE);
            nameText.setVisibility(View.GONE);
            chartImage.setVisibility(View.GONE);
            formStatusImage.setImageResource(R.mipmap.icon_form_status_empty);
            sdvImage.setVisibility(View.GONE);
            queryImage.setVisibility(View.GONE);
            dmCheckImage.setVisibility(View.GONE);
            medicineImage.setVisibility(View.GONE);
            signatureImage.setVisibility(View.GONE);
            questionAdapter.updateAnswers(0, 0, new ArrayList<>());
            return;
        }
        setTitle(entity.formName);
        formStatus = entity.formStatus;
        int auditStatus = entity.auditStatus;
        // Statuses 0, 1 and 4 get their own icons. Any other value, for example 2 or 3, is treated
        // as finished and gets the full header.
        if (formStatus == 0) {
            formStatusImage.setImageResource(R.mipmap.icon_form_status_empty);
        } else if (formStatus == 1) {
            formStatusImage.setImageResource(R.mipmap.icon_form_status_temporary_storage);
        } else if (formStatus == 4) {
            formStatusImage.setImageResource(R.mipmap.icon_form_status_failure);
        } else {
            timeText.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.VISIBLE);
            chartImage.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams params
                    = (ConstraintLayout.LayoutParams) statusLayout.getLayoutParams();
            // Adds a dp_10 gap above the status row once time and name are shown. The later block
            // sets it back to 0 for unfinished forms.
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_10);
            statusLayout.setLayoutParams(params);
            timeText.setText(String.format("提交时间：%s", TextUtils.isEmpty(entity.submitDate) ? "" : entity.submitDate));
            nameText.setText(String.format("录入：%s", TextUtils.isEmpty(entity.submitName) ? "" : entity.submitName));
            formStatusImage.setImageResource(R.mipmap.icon_form_status_finish);
            sdvImage.setVisibility(View.VISIBLE);
            queryImage.setVisibility(View.VISIBLE);
            dmCheckImage.setVisibility(View.VISIBLE);
            medicineImage.setVisibility(View.VISIBLE);
            signatureImage.setVisibility(View.VISIBLE);
            sdvImage.setImageResource(entity.sdv == 0
                    ? R.mipmap.icon_form_question_sdv_status_unchecked
                    : R.mipmap.icon_form_question_sdv_status_checked);
            int queryStatus = entity.queryStatus;
            // 0, 1 and 2 each have an icon; any other query status shows the checked icon.
            if (queryStatus == 0) {
                queryImage.setImageResource(R.mipmap.icon_form_question_query_status_none);
            } else if (queryStatus == 1) {
                queryImage.setImageResource(R.mipmap.icon_form_question_query_status_unchecked);
            } else if (queryStatus == 2) {
                queryImage.setImageResource(R.mipmap.icon_form_question_query_status_clarify);
            } else {
                queryImage.setImageResource(R.mipmap.icon_form_question_query_status_checked);
            }
            dmCheckImage.setImageResource(entity.dmCheck == 0
                    ? R.mipmap.icon_form_question_dm_check_unchecked
                    : R.mipmap.icon_form_question_dm_check_checked);
            medicineImage.setImageResource(entity.medicineCheck == 0
                    ? R.mipmap.icon_form_question_medicine_check_unchecked
                    : R.mipmap.icon_form_question_medicine_check_checked);
            signatureImage.setImageResource(entity.signatureStatus == 0
                    ? R.mipmap.icon_form_question_signature_status_unchecked
                    : R.mipmap.icon_form_question_signature_status_checked);
        }
        // Forms that are empty, temporarily stored or failed show no review details
        if (formStatus == 0 || formStatus == 1 || formStatus == 4) {
            sdvImage.setVisibility(View.GONE);
            queryImage.setVisibility(View.GONE);
            dmCheckImage.setVisibility(View.GONE);
            medicineImage.setVisibility(View.GONE);
            signatureImage.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
            nameText.setVisibility(View.GONE);
            chartImage.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) statusLayout.getLayoutParams();
            params.topMargin = 0;
            statusLayout.setLayoutParams(params);
        }
        // Even on a finished form, an audit status of 0 hides the SDV and DM icons; query,
        // medicine and signature stay as set above.
        if (auditStatus == 0) {
            sdvImage.setVisibility(View.GONE);
            dmCheckImage.setVisibility(View.GONE);
        }
        List<CRFDataAnswersEntity.QuestionListEntity> questionList = entity.questionList;
        // Sorts the entity's own list in place, using the natural ordering of QuestionListEntity,
        // before it reaches the adapter.
        Collections.sort(questionList);
        questionAdapter.updateAnswers(formStatus, auditStatus, questionList);
        // Only loads triggered by last or next scroll back to the top, so each newly shown form
        // starts at its first question.
        if (!isInit) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    @Timeout
    public void onClick(View v) {
        // The chart popup is created once and then reused. It is placed relative to chartImage,
        // aligned to its bottom-right.
        if (v == chartImage) {
            if (explanatoryChartPopup == null) {
                explanatoryChartPopup = new CRFFormExplanatoryChartPopupWindow(this);
                explanatoryChartPopup.setBackgroundColor(Color.parseColor("#4D000000"));
                explanatoryChartPopup.setPopupGravityMode(BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE, BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR);
                explanatoryChartPopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
            }
            explanatoryChartPopup.showPopupWindow(chartImage);
        } else if (v == lastButton) {
            // The position changes first, so updateNavButtons and loadCurrentForm both see the new
            // index.
            currentPosition--;
            updateNavButtons();
            loadCurrentForm();
        } else if (v == nextButton) {
            currentPosition++;
            updateNavButtons();
            loadCurrentForm();
        } else if (v == originalImage) {
            // The entries match crfIdList one to one, so this is the visit and form now shown.
            CRFNavigationEntity shownForm = formNavigationList.get(currentPosition);
            // Opens the original data for the shown form, identified by visit id, form id and the
            // crf id at the same position.
            SubjectsFormOriginalDataActivity.start(this,
                    shownForm.getVisitId(),
                    shownForm.getFormId(),
                    crfIdList.get(currentPosition));
        }
    }

    /**
     * Loads the form at currentPosition with isInit false, which makes updateFormViews scroll back
     * to the top.
     */
    private void loadCurrentForm() {
        loadFormData(crfIdList.get(currentPosition), false);
    }

    /**
     * Always uses the crf id at currentPosition, so comments are fetched for the form the user is
     * looking at.
     */
    public void showCommentDialog(String anwserId) {
        loadComments(crfIdList.get(currentPosition), anwserId);
    }

}
