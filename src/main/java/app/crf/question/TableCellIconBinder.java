/*
 * Binds the five status icons of a table cell from the binder's mode and state and the cell's
 * status fields, and gates the comment click on the same mode. updateTableCellIcons first handles
 * componentType 11 by hiding everything and returning, then makes the comment icon visible again
 * before applying mode and finally state. Callers set mode and state first; both start at 0, which
 * hides the status icons and disables both the comment icon and its click.
 */
package app.crf.question;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.nortero.thoth.R;
import com.nortero.thoth.entity.CRFDataAnswersEntity;
import com.nortero.thoth.ui.project.activity.CaseReportFormListActivity;

/**
 * 表格问题图标绑定器
 */
public class TableCellIconBinder {
    
    private final CaseReportFormListActivity activity;
    private int state; // CRF状态
    private int mode; // CRF模式
    
    public TableCellIconBinder(CaseReportFormListActivity activity) {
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
    
    /**
     * Only nonzero modes open the comment dialog, in step with mode 0 disabling the comment icon;
     * the cell's anwserId is handed to the activity.
     */
    public void onCommentClicked(CRFDataAnswersEntity.TableCellList cell) {
        if (mode != 0) {
            activity.showCommentDialog(cell.anwserId);
        }
    }
    
    public void updateTableCellIcons(AppCompatImageView ivSDVStatus,
                                    AppCompatImageView ivQueryStatus,
                                    AppCompatImageView ivDMCheckStatus,
                                    AppCompatImageView ivMedicineCheckStatus,
                                    AppCompatImageView ivCommentStatus,
                                    CRFDataAnswersEntity.TableCellList cell) {
        
        // 组件类型11：隐藏所有图标
        if (cell.componentType == 11) {
            // componentType 11 wins over every mode and state: all five icons, comment included,
            // are hidden, and the early return skips the state check below.
            ivSDVStatus.setVisibility(View.GONE);
            ivQueryStatus.setVisibility(View.GONE);
            ivDMCheckStatus.setVisibility(View.GONE);
            ivMedicineCheckStatus.setVisibility(View.GONE);
            ivCommentStatus.setVisibility(View.GONE);
            return;
        }

        // A view last bound to a type 11 cell has its comment icon hidden.
        ivCommentStatus.setVisibility(View.VISIBLE);
        // Reset on each bind; the branches below may switch it to the checked image before it is
        // applied after them.
        int commentImgId = R.mipmap.icon_form_question_remark_unchecked;
        
        if (mode == 0) {
            // 模式0：隐藏状态图标，备注不可用
            ivSDVStatus.setVisibility(View.GONE);
            ivQueryStatus.setVisibility(View.GONE);
            ivDMCheckStatus.setVisibility(View.GONE);
            ivMedicineCheckStatus.setVisibility(View.GONE);
            // Disabled whatever commentStatus holds, matching onCommentClicked, which ignores
            // clicks in mode 0.
            ivCommentStatus.setEnabled(false);
        } else if (mode == 1) {
            // 模式1：只显示备注
            ivSDVStatus.setVisibility(View.GONE);
            ivQueryStatus.setVisibility(View.GONE);
            ivDMCheckStatus.setVisibility(View.GONE);
            ivMedicineCheckStatus.setVisibility(View.GONE);
            
            // Enabled only when the cell has a nonzero commentStatus, and that same case picks the
            // checked image.
            ivCommentStatus.setEnabled(cell.commentStatus != 0);
            if (cell.commentStatus != 0) {
                commentImgId = R.mipmap.icon_form_question_remark_checked;
            }
        } else {
            // 其他模式：显示所有图标
            ivSDVStatus.setVisibility(View.VISIBLE);
            ivQueryStatus.setVisibility(View.VISIBLE);
            ivDMCheckStatus.setVisibility(View.VISIBLE);
            ivMedicineCheckStatus.setVisibility(View.VISIBLE);
            
            // Query状态
            int queryImgId;
            // queryStatus 0, 1 and 2 each map to their own image; any other value, e.g. 3 or -1,
            // shows the checked image.
            if (cell.queryStatus == 0) {
                queryImgId = R.mipmap.icon_form_question_query_status_none;
            } else if (cell.queryStatus == 1) {
                queryImgId = R.mipmap.icon_form_question_query_status_unchecked;
            } else if (cell.queryStatus == 2) {
                queryImgId = R.mipmap.icon_form_question_query_status_clarify;
            } else {
                queryImgId = R.mipmap.icon_form_question_query_status_checked;
            }
            ivQueryStatus.setImageResource(queryImgId);
            
            // SDV状态
            int sdvImgId = cell.sdv == 0 ? 
                R.mipmap.icon_form_question_sdv_status_unchecked : 
                R.mipmap.icon_form_question_sdv_status_checked;
            ivSDVStatus.setImageResource(sdvImgId);
            
            // 数据管理员确认
            int dmCheckImgId = cell.dmCheck == 0 ? 
                R.mipmap.icon_form_question_dm_check_unchecked : 
                R.mipmap.icon_form_question_dm_check_checked;
            ivDMCheckStatus.setImageResource(dmCheckImgId);
            
            // 药物管理员确认
            int medicineCheckImgId = cell.medicineCheck == 0 ? 
                R.mipmap.icon_form_question_medicine_check_unchecked : 
                R.mipmap.icon_form_question_medicine_check_checked;
            ivMedicineCheckStatus.setImageResource(medicineCheckImgId);
            
            // 备注状态
            ivCommentStatus.setEnabled(cell.commentStatus != 0);
            if (cell.commentStatus != 0) {
                commentImgId = R.mipmap.icon_form_question_remark_checked;
            }
        }
        
        ivCommentStatus.setImageResource(commentImgId);
        
        // 根据状态调整显示
        if (state == 0) {
            // Applied after the mode branches, so state 0 hides SDV and DM-check even in mode 2;
            // the componentType 11 path never reaches here.
            ivSDVStatus.setVisibility(View.GONE);
            ivDMCheckStatus.setVisibility(View.GONE);
        }
    }
}
