/*
 * Shows the questions of a case report form as a read-only list, picking one of six holder layouts
 * for each item from its component type. updateAnswers hands the same mode and state to both icon
 * binders before replacing the items, so every holder reads the current settings when it binds.
 * Answer text and radio or check selections appear only when the mode is not 0. Table questions
 * get a nested CrfAnswerAdapter that shares the table binder, and remark clicks on its cells are
 * passed back to that binder.
 */
package app.crf.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseListAdapter;
import app.crf.question.QuestionIconBinder;
import app.crf.question.TableCellIconBinder;

import com.nortero.thoth.R;
import com.nortero.thoth.entity.CRFDataAnswersEntity;
import com.nortero.thoth.ui.project.activity.CaseReportFormListActivity;
import com.nortero.thoth.widget.SpeedRecyclerView;
import com.hjq.shape.view.ShapeTextView;

import com.hjq.base.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CrfQuestionAdapter extends BaseListAdapter<CRFDataAnswersEntity.QuestionListEntity> {

    /**
     * Shared by every non-table holder: it sets the five icons, and its mode decides whether
     * answers are shown at all.
     */
    private final QuestionIconBinder renderHelper;
    /**
     * Given to each nested table adapter and told when a cell's remark icon is clicked, so its
     * mode and state must match renderHelper's.
     */
    private final TableCellIconBinder tableHelper;


    public CrfQuestionAdapter(@NonNull CaseReportFormListActivity context) {
        super(context);
        renderHelper = new QuestionIconBinder(context);
        tableHelper = new TableCellIconBinder(context);

    }

    /**
     * Maps component types to holder codes that must match the codes tested in onCreateViewHolder.
     * For example 1 or 2 gives 6000 (TableHolder), 11 gives 2000 (AlertTextHolder), 104 gives 8000
     * (CheckHolder), 105 gives 7000 (RadioHolder), 106 gives 5000 (ContentTextHolder), and any
     * other type gives 1000.
     */
    @Override
    public int getItemViewType(int position) {
        CRFDataAnswersEntity.QuestionListEntity answerEntity = getItem(position);
        switch (answerEntity.componentType) {
            case 1:
            case 2:
                return 6000;
            case 11:
                return 2000;
            case 104:
                return 8000;
            case 105:
                return 7000;
            case 106:
                return 5000;
            default:
                return 1000;
        }
    }


    /**
     * Any code not tested here, including 1000 from the default branch, falls through to
     * SingleTextHolder.
     */
    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 2000) {
            return new AlertTextHolder();
        } else if (viewType == 5000) {
            return new ContentTextHolder();
        } else if (viewType == 7000) {
            return new RadioHolder();
        } else if (viewType == 8000) {
            return new CheckHolder();
        } else if (viewType == 6000) {
            return new TableHolder();
        }
        return new SingleTextHolder();
    }


    /**
     * Mode and state are set before the items are replaced, so the new items are bound with the
     * new values. A null list becomes an empty one, so the adapter is never given null.
     */
    public void updateAnswers(int mode, int state, List<CRFDataAnswersEntity.QuestionListEntity> answers) {
        renderHelper.setMode(mode);
        tableHelper.setMode(mode);
        renderHelper.setState(state);
        tableHelper.setState(state);
        setItems(answers == null ? new ArrayList<>() : answers);
    }


    /**
     * The default holder shows the title, a formatted answer, optional prepend and append labels
     * and the five icons.
     */
    public class SingleTextHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final AppCompatImageView imageSdv;
        private final AppCompatImageView imageQuery;
        private final AppCompatImageView imageDm;
        private final AppCompatImageView imageMedicine;
        private final AppCompatImageView imageRemark;
        private final TextView titleText;
        private final ShapeTextView prependText;
        private final TextView contentText;
        private final ShapeTextView appendText;

        public SingleTextHolder() {
            super(R.layout.layout_crf_single_text_view);
            imageSdv = findViewById(R.id.iv_sdv);
            imageQuery = findViewById(R.id.iv_query);
            imageDm = findViewById(R.id.iv_dm);
            imageMedicine = findViewById(R.id.iv_medicine);
            imageRemark = findViewById(R.id.iv_remark);
            titleText = findViewById(R.id.tv_title_name);
            prependText = findViewById(R.id.tv_prepend);
            contentText = findViewById(R.id.tv_content);
            appendText = findViewById(R.id.tv_append);
        }

        @Override
        public void onBindView(int position) {
            CRFDataAnswersEntity.QuestionListEntity entity = getItem(position);
            titleText.setText(entity.questionTitle);
            contentText.setText(getAnswerText(entity));
            List<CRFDataAnswersEntity.AnswerEntity> answers = entity.answer;
            // The prepend and append labels come from the first answer entry; without one both are
            // hidden.
            if (null != answers && answers.size() > 0) {
                CRFDataAnswersEntity.AnswerEntity answerEntity = answers.get(0);
                String prependStr = answerEntity.prepend;
                String appendStr = answerEntity.append;
                if (!TextUtils.isEmpty(prependStr)) {
                    prependText.setVisibility(View.VISIBLE);
                    prependText.setText(prependStr);
                } else {
                    prependText.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(appendStr)) {
                    appendText.setVisibility(View.VISIBLE);
                    appendText.setText(appendStr);
                } else {
                    appendText.setVisibility(View.GONE);
                }
            } else {
                prependText.setVisibility(View.GONE);
                appendText.setVisibility(View.GONE);
            }

            renderHelper.updateQuestionIcons(imageSdv, imageQuery, imageDm, imageMedicine, imageRemark, entity);
        }

        /**
         * When the mode is 0, every listed type returns an empty string, and unlisted types always
         * do. For example, type 111 in mode 1 with options "A" and "B" gives "A B ".
         */
        private String getAnswerText(CRFDataAnswersEntity.QuestionListEntity answer) {
            switch (answer.componentType) {
                case 11:
                case 100:
                case 101:
                case 102:
                case 110:
                case 112:
                    return renderHelper.getMode() == 0 ? "" : getSingleString(answer.answer);
                case 103:
                    return renderHelper.getMode() == 0 ? "" : getSingleChoiceStr(answer.answer);
                case 111:
                    return renderHelper.getMode() == 0 ? "" : getMultiChoiceStr(answer.answer);
                case 108:
                case 109:
                    return renderHelper.getMode() == 0 ? "" : getDateString(answer.answer);
                default:
                    return "";
            }
        }

        /**
         * Returns the first entry's optionValue, or "" when the list is null or empty.
         */
        private String getSingleString(List<CRFDataAnswersEntity.AnswerEntity> answers) {
            String text = "";
            if (null != answers && answers.size() > 0) {
                CRFDataAnswersEntity.AnswerEntity answerEntity = answers.get(0);
                text = answerEntity.optionValue;
            }
            return text;
        }

        /**
         * Checks every entry, so the last one with isSelect == 1 wins. If entries 0 and 2 are both
         * selected, entry 2's value is returned. With no selected entry the result is "".
         */
        private String getSingleChoiceStr(List<CRFDataAnswersEntity.AnswerEntity> answers) {
            String text = "";
            if (null != answers && answers.size() > 0) {
                for (int i = 0; i < answers.size(); i++) {
                    CRFDataAnswersEntity.AnswerEntity answerEntity = answers.get(i);
                    if (answerEntity.isSelect == 1) {
                        text = answerEntity.optionValue;
                    }
                }
            }
            return text;
        }

        /**
         * Adds every entry's value whatever its isSelect flag, each followed by a space, so a
         * non-empty result ends in a space.
         */
        private String getMultiChoiceStr(List<CRFDataAnswersEntity.AnswerEntity> answers) {
            StringBuilder result = new StringBuilder();
            if (null != answers && answers.size() > 0) {
                for (CRFDataAnswersEntity.AnswerEntity answerEntity : answers) {
                    result.append(answerEntity.optionValue).append(" ");
                }
            }
            return result.toString();
        }

        /**
         * One entry gives its value alone. Two or more give the first and second joined by " ~ ",
         * for example values a and b give "a ~ b", and entries after the second are ignored.
         */
        private String getDateString(List<CRFDataAnswersEntity.AnswerEntity> answers) {
            String text = "";
            if (null != answers && answers.size() > 0) {
                if (answers.size() == 1) {
                    CRFDataAnswersEntity.AnswerEntity answerEntity = answers.get(0);
                    text = answerEntity.optionValue;
                } else {
                    CRFDataAnswersEntity.AnswerEntity startAnswer = answers.get(0);
                    CRFDataAnswersEntity.AnswerEntity endAnswer = answers.get(1);
                    text = startAnswer.optionValue + " ~ " + endAnswer.optionValue;
                }
            }
            return text;
        }
    }


    /**
     * Shows only the question title, with no answer and no icons.
     */
    public class AlertTextHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final TextView titleText;


        public AlertTextHolder() {
            super(R.layout.layout_crf_alert_text_view);
            titleText = findViewById(R.id.tv_title_name);
        }

        @Override
        public void onBindView(int position) {
            CRFDataAnswersEntity.QuestionListEntity entity = getItem(position);
            titleText.setText(entity.questionTitle);
        }
    }


    /**
     * Reuses the single-text layout but never touches its prepend and append views, so they keep
     * whatever the layout gives them.
     */
    public class ContentTextHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final AppCompatImageView imageSdv;
        private final AppCompatImageView imageQuery;
        private final AppCompatImageView imageDm;
        private final AppCompatImageView imageMedicine;
        private final AppCompatImageView imageRemark;
        private final TextView titleText;
        private final TextView contentText;

        public ContentTextHolder() {
            super(R.layout.layout_crf_single_text_view);
            imageSdv = findViewById(R.id.iv_sdv);
            imageQuery = findViewById(R.id.iv_query);
            imageDm = findViewById(R.id.iv_dm);
            imageMedicine = findViewById(R.id.iv_medicine);
            imageRemark = findViewById(R.id.iv_remark);
            titleText = findViewById(R.id.tv_title_name);
            contentText = findViewById(R.id.tv_content);
        }

        @Override
        public void onBindView(int position) {
            CRFDataAnswersEntity.QuestionListEntity entity = getItem(position);
            titleText.setText(entity.questionTitle);
            // Starts empty so that mode 0 or a missing answer still clears text left over from a
            // recycled view.
            String contentStr = "";
            if (renderHelper.getMode() != 0) {
                List<CRFDataAnswersEntity.AnswerEntity> answers = entity.answer;
                if (null != answers && answers.size() > 0) {
                    CRFDataAnswersEntity.AnswerEntity answerEntity = answers.get(0);
                    contentStr = answerEntity.optionValue;
                }
            }
            contentText.setText(contentStr);

            renderHelper.updateQuestionIcons(imageSdv, imageQuery, imageDm, imageMedicine, imageRemark, entity);
        }

    }


    /**
     * Shows each answer option as a disabled RadioButton, checked only when selected and the mode
     * is not 0.
     */
    public class RadioHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final AppCompatImageView imageSdv;
        private final AppCompatImageView imageQuery;
        private final AppCompatImageView imageDm;
        private final AppCompatImageView imageMedicine;
        private final AppCompatImageView imageRemark;
        private final TextView titleText;
        private final RadioGroup radioGroup;

        public RadioHolder() {
            super(R.layout.layout_crf_radio_view);
            imageSdv = findViewById(R.id.iv_sdv);
            imageQuery = findViewById(R.id.iv_query);
            imageDm = findViewById(R.id.iv_dm);
            imageMedicine = findViewById(R.id.iv_medicine);
            imageRemark = findViewById(R.id.iv_remark);
            titleText = findViewById(R.id.tv_title_name);
            radioGroup = findViewById(R.id.radio_group);
        }

        @Override
        public void onBindView(int position) {
            CRFDataAnswersEntity.QuestionListEntity entity = getItem(position);
            titleText.setText(entity.questionTitle);
            // If the layout has no radio group, binding stops after the title and the icons are
            // not updated.
            if (null == radioGroup) return;
            // Recycled holders keep their old buttons; without clearing, the options of earlier
            // questions would pile up.
            radioGroup.removeAllViews();
            List<CRFDataAnswersEntity.AnswerEntity> answers = entity.answer;
            if (null != answers && answers.size() > 0) {
                for (int i = 0; i < answers.size(); i++) {
                    CRFDataAnswersEntity.AnswerEntity answerEntity = answers.get(i);
                    // Inflated with a null parent, so the layout's own root params are dropped;
                    // the params are set explicitly below.
                    RadioButton radio = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.layout_crf_radiobutton, null);
                    radio.setText(answerEntity.optionValue);
                    boolean isSelect = renderHelper.getMode() != 0 && answerEntity.isSelect == 1;
                    radio.setChecked(isSelect);
                    // Disabled so the form stays read-only and taps cannot change the shown
                    // selection.
                    radio.setEnabled(false);
                    radio.setPadding(20, 0, 0, 0);
                    RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Only options after the first get a 30-pixel top margin, so the first sits
                    // flush under the title.
                    if (i != 0) {
                        layoutParams.setMargins(0, 30, 0, 0);
                    }
                    radioGroup.addView(radio, layoutParams);
                }
            }

            renderHelper.updateQuestionIcons(imageSdv, imageQuery, imageDm, imageMedicine, imageRemark, entity);
        }

    }


    /**
     * Same pattern as RadioHolder, but with CheckBoxes in a LinearLayout, so several options can
     * appear checked at once.
     */
    public class CheckHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final AppCompatImageView imageSdv;
        private final AppCompatImageView imageQuery;
        private final AppCompatImageView imageDm;
        private final AppCompatImageView imageMedicine;
        private final AppCompatImageView imageRemark;
        private final TextView titleText;
        private final LinearLayout checkContainer;

        public CheckHolder() {
            super(R.layout.layout_crf_check_view);
            imageSdv = findViewById(R.id.iv_sdv);
            imageQuery = findViewById(R.id.iv_query);
            imageDm = findViewById(R.id.iv_dm);
            imageMedicine = findViewById(R.id.iv_medicine);
            imageRemark = findViewById(R.id.iv_remark);
            titleText = findViewById(R.id.tv_title_name);
            checkContainer = findViewById(R.id.ll_container);
        }

        @Override
        public void onBindView(int position) {
            CRFDataAnswersEntity.QuestionListEntity entity = getItem(position);
            titleText.setText(entity.questionTitle);
            // Without the container, binding stops after the title and the icons are left as they
            // were.
            if (null == checkContainer) return;
            // Cleared on every bind, because a recycled holder still holds the previous question's
            // boxes.
            checkContainer.removeAllViews();
            List<CRFDataAnswersEntity.AnswerEntity> answers = entity.answer;
            if (null != answers && answers.size() > 0) {
                for (int i = 0; i < answers.size(); i++) {
                    CRFDataAnswersEntity.AnswerEntity answerEntity = answers.get(i);
                    CheckBox check = (CheckBox) LayoutInflater.from(getContext()).inflate(R.layout.layout_crf_check, null);
                    check.setText(answerEntity.optionValue);
                    boolean isSelect = renderHelper.getMode() != 0 && answerEntity.isSelect == 1;
                    check.setChecked(isSelect);
                    check.setEnabled(false);
                    check.setPadding(20, 0, 0, 0);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Top margin of 25 pixels for each box except the first.
                    if (i != 0) {
                        layoutParams.setMargins(0, 25, 0, 0);
                    }
                    checkContainer.addView(check, layoutParams);
                }
            }

            renderHelper.updateQuestionIcons(imageSdv, imageQuery, imageDm, imageMedicine, imageRemark, entity);
        }

    }


    /**
     * Shows a question as a table, its cells in a nested list driven by a fresh CrfAnswerAdapter.
     */
    public class TableHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final TextView titleText;
        private final SpeedRecyclerView recyclerView;

        public TableHolder() {
            super(R.layout.layout_crf_table_view);
            titleText = findViewById(R.id.tv_title_name);
            recyclerView = findViewById(R.id.recyclerView);
        }

        @Override
        public void onBindView(int position) {
            CRFDataAnswersEntity.QuestionListEntity entity = getItem(position);
            titleText.setText(entity.questionTitle);
            List<CRFDataAnswersEntity.TableCellList> answers = entity.tableCellList;
            // With no cell list, the method returns before a nested adapter is built or set.
            if (null == answers) return;
            // Sorts the entity's own list in place by the cells' natural order; the header pass
            // below depends on this order to meet header cells before body cells.
            Collections.sort(answers);
            // 批量话题需要进行处理
            if (entity.componentType == 1) {
                List<String> tds = new ArrayList<>();
                List<String> trs = new ArrayList<>();
                Iterator<CRFDataAnswersEntity.TableCellList> itr = answers.iterator();
                while (itr.hasNext()) {
                    CRFDataAnswersEntity.TableCellList answer = itr.next();
                    if (answer.tr == 0 && answer.td == 0) {
                        itr.remove();
                    } else if (answer.tr == 0 && answer.td > 0) {
                        tds.add(getCellText(answer));
                        itr.remove();
                    } else if (answer.td == 0 && answer.tr > 0) {
                        trs.add(getCellText(answer));
                        itr.remove();
                    } else if (answer.tr > 0 && answer.td > 0) {
                        // tr and td are 1-based, so tr 2 reads trs.get(1); a body cell whose
                        // header has not been collected yet keeps its earlier title.
                        if (answer.tr <= trs.size() && answer.td <= tds.size()) {
                            answer.batchCellTitle = String.format("%s—%s", trs.get(answer.tr - 1), tds.get(answer.td - 1));
                        }
                    }
                }
            }
            // A new adapter and click listener are made on each bind, so no cell state carries
            // over between questions that reuse this holder.
            final CrfAnswerAdapter answerAdapter = new CrfAnswerAdapter(getContext(), tableHelper);
            answerAdapter.setOnChildClickListener(R.id.iv_remark, (recyclerView, itemView, cellPosition) ->
                    onCellClick(answerAdapter, recyclerView, itemView, cellPosition));
            recyclerView.setAdapter(answerAdapter);
            // Passes the same list the header pass cut down, so only the body cells remain as
            // rows.
            answerAdapter.setItems(answers);
        }

        /**
         * A header cell's label is its first cell entry's optionValue, or "" when there is none.
         */
        private String getCellText(CRFDataAnswersEntity.TableCellList entity) {
            List<CRFDataAnswersEntity.AnswerEntity> answers = entity.cell;
            String text = "";
            if (null != answers && answers.size() > 0) {
                CRFDataAnswersEntity.AnswerEntity answerEntity = answers.get(0);
                text = answerEntity.optionValue;
            }
            return text;
        }

        /**
         * The position refers to the nested adapter, so the cell comes from it, not from the outer
         * list, and is handed to tableHelper.
         */
        private void onCellClick(CrfAnswerAdapter adapter, RecyclerView recyclerView, View itemView, int position) {
            CRFDataAnswersEntity.TableCellList cellEntity = adapter.getItem(position);
            tableHelper.onCommentClicked(cellEntity);
        }

    }

}
