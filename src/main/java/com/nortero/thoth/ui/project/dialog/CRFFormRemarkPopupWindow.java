/*
 * Popup, 340dp wide, that shows the remarks on a CRF answer in one of two forms chosen by the type
 * argument. Type 1 shows the first comment's status as a checked radio button, with its text shown
 * only for status 4. Types 2 and 3 build a table with one header row and one row per comment,
 * showing text, operator and creation time. The two forms are swapped by toggling the visibility
 * of their tables, so one instance can be refilled for either type.
 */
package com.nortero.thoth.ui.project.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.nortero.thoth.R;
import com.nortero.thoth.entity.CRFAnswerCommentEntity;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class CRFFormRemarkPopupWindow extends BasePopupWindow {

    private TextView titleView;

    private TableLayout statusTable;
    private RadioGroup commentGroup;
    private RadioButton statusRadio1;
    private RadioButton statusRadio2;
    private RadioButton statusRadio3;
    private RadioButton statusRadio4;
    private TextView commentView;

    private TableLayout commentTable;

    private AppCompatImageView closeButton;


    public CRFFormRemarkPopupWindow(Context context) {
        super(context, context.getResources().getDimensionPixelSize(R.dimen.dp_340), 0);
        setContentView(R.layout.layout_crf_form_remark_popup_window);

        titleView = findViewById(R.id.tv_title);

        statusTable = findViewById(R.id.tl_status1);
        commentGroup = findViewById(R.id.rg_comment);
        statusRadio1 = findViewById(R.id.rb_status1);
        statusRadio2 = findViewById(R.id.rb_status2);
        statusRadio3 = findViewById(R.id.rb_status3);
        statusRadio4 = findViewById(R.id.rb_status4);
        commentView = findViewById(R.id.tv_comment);

        commentTable = findViewById(R.id.tl_status2);

        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this::onCloseClick);

    }

    private void onCloseClick(View v) { dismiss(); }

    /**
     * Each call refills the popup, and any type other than 1, 2 or 3 leaves the views as they
     * were. For type 1 the list must hold at least one entry, because only element 0 is read and
     * get(0) throws on an empty list.
     */
    public void showComments(List<CRFAnswerCommentEntity> commentList, int type) {
        if (type == 1) {
            titleView.setText("变量备注");

            statusTable.setVisibility(View.VISIBLE);
            commentTable.setVisibility(View.GONE);

            CRFAnswerCommentEntity commentEntity = commentList.get(0);

            int commentStatus = commentEntity.getCommentStatus();
            // Status values 1 to 4 map to the four radio buttons, and only status 4 shows the
            // comment text. A value outside that range leaves the previous check and text in
            // place.
            if (commentStatus == 1) {
                commentGroup.check(R.id.rb_status1);
                commentView.setText("");
            } else if (commentStatus == 2) {
                commentGroup.check(R.id.rb_status2);
                commentView.setText("");
            } else if (commentStatus == 3) {
                commentGroup.check(R.id.rb_status3);
                commentView.setText("");
            } else if (commentStatus == 4) {
                commentGroup.check(R.id.rb_status4);
                commentView.setVisibility(View.VISIBLE);
                commentView.setText(commentEntity.getComment());
            }

        } else if (type == 2 || type == 3) {
            titleView.setText("备注记录");

            statusTable.setVisibility(View.GONE);
            commentTable.setVisibility(View.VISIBLE);

            // Clearing first makes a repeated call rebuild the table rather than add a second
            // header and duplicate rows.
            commentTable.removeAllViews();
            TableRow headerRow = new TableRow(getContext());
            // Cells are inflated without a parent, so their sizes come only from the
            // TableRow.LayoutParams given when they are added.
            TextView commentHeader = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_crf_answer_comment_table, null);
            TextView operatorHeader = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_crf_answer_comment_table, null);
            TextView timeHeader = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_crf_answer_comment_table, null);
            commentHeader.setText("备注内容");
            operatorHeader.setText("操作者");
            timeHeader.setText("操作时间");
            // The weight of 1 gives the comment column the width left over by the other two.
            headerRow.addView(commentHeader, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT, 1.0f));
            headerRow.addView(operatorHeader, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
            headerRow.addView(timeHeader, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
            commentTable.addView(headerRow, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            // Rows follow the order of the list, and an empty list leaves only the header row.
            for (CRFAnswerCommentEntity commentEntity : commentList) {
                TableRow commentRow = new TableRow(getContext());
                TextView commentText = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_crf_answer_comment_table, null);
                TextView operatorText = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_crf_answer_comment_table, null);
                TextView timeText = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_crf_answer_comment_table, null);
                commentText.setText(commentEntity.getComment());
                operatorText.setText(commentEntity.getOperator());
                timeText.setText(commentEntity.getCreateDate());
                commentRow.addView(commentText, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT, 1.0f));
                commentRow.addView(operatorText, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                commentRow.addView(timeText, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                commentTable.addView(commentRow, new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            }

        }

    }

}
