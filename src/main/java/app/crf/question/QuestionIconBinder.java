/*
 * Sets the visibility, images and enabled flag of a question row's five status icons from the
 * binder's mode and state and the question's status fields. The owner calls setMode and setState
 * before updateQuestionIcons, since both fields start at 0 and are read on every update; with
 * those defaults the four status icons are hidden. mode first picks which icons appear, then state
 * can hide the SDV and DM-check icons, overriding what the mode chose.
 */
package app.crf.question;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.nortero.thoth.R;
import com.nortero.thoth.entity.CRFDataAnswersEntity;
import com.nortero.thoth.ui.project.activity.CaseReportFormListActivity;

/**
 * 表单问题图标绑定器
 */
public class QuestionIconBinder {
    
    private final CaseReportFormListActivity activity;
    /**
     * Only 0 is tested; any other value leaves the SDV and DM-check icons as the mode set them.
     */
    private int state; // CRF状态
    /**
     * 0 hides the four status icons, 1 shows only the comment icon, and any other value shows all
     * five.
     */
    private int mode; // CRF模式
    
    public QuestionIconBinder(CaseReportFormListActivity activity) {
        this.activity = activity;
    }
    
    public int getState() {
        return state;
    }
    
    public int getMode() {
        return mode;
    }
    
    public void setState(int state) {
        this.state = state;
    }
    
    public void setMode(int mode) {
        this.mode = mode;
    }
    
    public void updateQuestionIcons(AppCompatImageView ivSDVStatus,
                                   AppCompatImageView ivQueryStatus,
                                   AppCompatImageView ivDMCheckStatus,
                                   AppCompatImageView ivMedicineCheckStatus,
                                   AppCompatImageView ivCommentStatus,
                                   CRFDataAnswersEntity.QuestionListEntity question) {
        
        // Default comment image; every branch but mode 0 may switch it to the checked image, and
        // it is applied once after the branches.
        int commentImgId = R.mipmap.icon_form_question_remark_unchecked;

        // Mode 0 leaves the comment icon's enabled flag as it was and keeps the unchecked image.
        if (mode == 0) {
            // 模式0：隐藏状态图标
            ivSDVStatus.setVisibility(View.GONE);
            ivQueryStatus.setVisibility(View.GONE);
            ivDMCheckStatus.setVisibility(View.GONE);
            ivMedicineCheckStatus.setVisibility(View.GONE);
        } else if (mode == 1 || question.componentType == 11) {
            // 模式1或组件类型11：只显示备注
            ivSDVStatus.setVisibility(View.GONE);
            ivQueryStatus.setVisibility(View.GONE);
            ivDMCheckStatus.setVisibility(View.GONE);
            ivMedicineCheckStatus.setVisibility(View.GONE);
            
            // componentType 11 lands here in any nonzero mode, because mode 0 is tested first, so
            // such questions never show the four status icons.
            ivCommentStatus.setEnabled(question.answerCommentStatus != 0);
            if (question.answerCommentStatus != 0) {
                commentImgId = R.mipmap.icon_form_question_remark_checked;
            }
        } else {
            // 其他模式：显示所有图标
            ivSDVStatus.setVisibility(View.VISIBLE);
            ivQueryStatus.setVisibility(View.VISIBLE);
            ivDMCheckStatus.setVisibility(View.VISIBLE);
            ivMedicineCheckStatus.setVisibility(View.VISIBLE);
            
            ivCommentStatus.setEnabled(question.answerCommentStatus != 0);
            
            // SDV状态
            int sdvImgId = question.sdv == 0 ? 
                R.mipmap.icon_form_question_sdv_status_unchecked : 
                R.mipmap.icon_form_question_sdv_status_checked;
            ivSDVStatus.setImageResource(sdvImgId);
            
            // Query状态
            int queryImgId;
            // queryStatus 0, 1 and 2 each have their own image; any other value, such as 3 or -1,
            // falls to the checked image.
            if (question.queryStatus == 0) {
                queryImgId = R.mipmap.icon_form_question_query_status_none;
            } else if (question.queryStatus == 1) {
                queryImgId = R.mipmap.icon_form_question_query_status_unchecked;
            } else if (question.queryStatus == 2) {
                queryImgId = R.mipmap.icon_form_question_query_status_clarify;
            } else {
                queryImgId = R.mipmap.icon_form_question_query_status_checked;
            }
            ivQueryStatus.setImageResource(queryImgId);
            
            // 数据管理员确认
            int dmCheckImgId = question.dmCheck == 0 ? 
                R.mipmap.icon_form_question_dm_check_unchecked : 
                R.mipmap.icon_form_question_dm_check_checked;
            ivDMCheckStatus.setImageResource(dmCheckImgId);
            
            // 药物管理员确认
            int medicineCheckImgId = question.medicineCheck == 0 ? 
                R.mipmap.icon_form_question_medicine_check_unchecked : 
                R.mipmap.icon_form_question_medicine_check_checked;
            ivMedicineCheckStatus.setImageResource(medicineCheckImgId);
            
            // 备注状态
            if (question.answerCommentStatus != 0) {
                commentImgId = R.mipmap.icon_form_question_remark_checked;
            }
        }
        
        ivCommentStatus.setImageResource(commentImgId);
        
        // 根据状态调整显示
        if (state == 0) {
            // Runs after every branch, so with state 0 and mode 2 the SDV and DM-check icons end
            // hidden while the query and medicine-check icons stay visible, e.g. queryStatus 2
            // still shows the clarify image.
            ivSDVStatus.setVisibility(View.GONE);
            ivDMCheckStatus.setVisibility(View.GONE);
        }
    }
}
