/*
 * Binds a list of CRF table cells to read-only rows. getItemViewType turns each cell's
 * componentType into a view-type code. onCreateViewHolder gives its own holder only to the radio
 * code 7000 and the check code 8000, so codes 1000, 2000 and 5000 all share the single-text
 * holder. Every holder sets the title from batchCellTitle, fills its body from the cell's answer
 * list, and then passes its five icon views to the shared iconBinder. When getMode() returns 0,
 * the text body stays empty and no option is checked, except for componentType 11 text.
 */
package app.crf.adapter;

import android.content.Context;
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

import app.base.BaseListAdapter;
import app.crf.question.TableCellIconBinder;

import com.nortero.thoth.R;
import com.nortero.thoth.entity.CRFDataAnswersEntity;
import com.hjq.shape.view.ShapeTextView;

import com.hjq.base.BaseAdapter;

import java.util.List;

/**
 * Shows each table cell of a CRF answer read-only. Rows are built by one of three holders chosen
 * from the cell's componentType, and the icon binder supplies the display mode and the row icons.
 */
public class CrfAnswerAdapter extends BaseListAdapter<CRFDataAnswersEntity.TableCellList> {
    /**
     * Shared by all three holders and read on every bind rather than cached, so if getMode()
     * changes, rows bound afterwards use the new value.
     */
    private final TableCellIconBinder iconBinder;
    /**
     * The icon binder is used by every bind, both for getMode() and for updateTableCellIcons, so it
     * must be non-null.
     */
    public CrfAnswerAdapter(@NonNull Context context, TableCellIconBinder iconBinder) {
        super(context);
        this.iconBinder = iconBinder;
    }

    /**
     * Codes: 11 gives 2000, 106 gives 5000, 105 gives 7000, 104 gives 8000, and any other type,
     * such as 103, gives 1000. Only 7000 and 8000 get a different layout in onCreateViewHolder;
     * 2000 and 5000 are distinct codes but still use the single-text row.
     */
    @Override
    public int getItemViewType(int position) {
        int componentType = getItem(position).componentType;
        switch (componentType){
            case 11:
                return 2000;
            case 106:
                return 5000;
            case 105:
                return 7000; // 单选
            case 104:
                return 8000; // 多选
            default:
                return 1000; // 默认的
        }
    }

    /**
     * Any code other than 7000 or 8000 falls through to the single-text holder, so a new
     * componentType needs no change here unless it needs its own layout.
     */
    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 7000){
            return new CrfRadioHolder();
        }
        if (viewType == 8000){
            return new CrfCheckHolder();
        }
        return new CrfSingleTextHolder();
    }

    /**
     * Row with a title, one line of answer text from getCellText, optional prepend and append
     * labels around it, and the five icons.
     */
    public class CrfSingleTextHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {
        private final TextView titleView;
        private final AppCompatImageView sdvImage;
        private final AppCompatImageView queryImage;
        private final AppCompatImageView dmImage;
        private final AppCompatImageView medicineImage;
        private final AppCompatImageView remarkImage;
        private final ShapeTextView prependView;
        private final TextView contentView;
        private final ShapeTextView appendView;

        public CrfSingleTextHolder() {
            super(R.layout.layout_crf_table_single_text_view);
            titleView = findViewById(R.id.tv_title_name);
            sdvImage = findViewById(R.id.iv_sdv);
            queryImage = findViewById(R.id.iv_query);
            dmImage = findViewById(R.id.iv_dm);
            medicineImage = findViewById(R.id.iv_medicine);
            remarkImage = findViewById(R.id.iv_remark);
            prependView = findViewById(R.id.tv_prepend);
            contentView = findViewById(R.id.tv_content);
            appendView = findViewById(R.id.tv_append);
        }

        @Override
        public void onBindView(int position) {
            final CRFDataAnswersEntity.TableCellList tableCell = getItem(position);
            titleView.setText(tableCell.batchCellTitle);
            // Text is set before prepend/append and the icons, and depends on iconBinder.getMode()
            // through getCellText.
            contentView.setText(getCellText(tableCell));

            // Prepend and append come only from the first answer; later answers never affect them.
            // Each branch sets both labels to VISIBLE or GONE explicitly because a reused row
            // would otherwise keep the labels of the cell it showed before.
            List<CRFDataAnswersEntity.AnswerEntity> cells = tableCell.cell;
            if (null != cells && cells.size() > 0){
                CRFDataAnswersEntity.AnswerEntity cell = cells.get(0);
                String prepend = cell.prepend;
                String append = cell.append;
                if (!TextUtils.isEmpty(prepend)){
                    prependView.setVisibility(View.VISIBLE);
                    prependView.setText(prepend);
                }else {
                    prependView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(append)){
                    appendView.setVisibility(View.VISIBLE);
                    appendView.setText(append);
                }else {
                    appendView.setVisibility(View.GONE);
                }
            } else {
                prependView.setVisibility(View.GONE);
                appendView.setVisibility(View.GONE);
            }
            // Icons are bound last, after the text and labels. This holder has no early return, so
            // every bind reaches this call.
            iconBinder.updateTableCellIcons(sdvImage, queryImage, dmImage, medicineImage, remarkImage, tableCell);
        }

        /**
         * Builds the answer text from componentType and the binder's mode. Types not listed here
         * produce empty text, including 104 and 105, which never reach this holder.
         */
        private String getCellText(CRFDataAnswersEntity.TableCellList tableCell){
            final List<CRFDataAnswersEntity.AnswerEntity> cells;
            // Starting empty means the mode-0 early returns and unlisted types all yield empty
            // text rather than null.
            String result = "";
            switch (tableCell.componentType){
                case 11:
                    // shown regardless of the display mode
                    cells = tableCell.cell;
                    if (null != cells && !cells.isEmpty())  {
                        result = cells.get(0).optionValue;
                    }
                    break;
                case 100:
                case 101:
                case 102:
                case 110:
                case 112:
                case 106:
                    // Mode 0 hides the answer for these single-value types. Otherwise the first
                    // answer's optionValue is shown and any further answers are ignored.
                    if (iconBinder.getMode() == 0){
                        return result;
                    }
                    cells = tableCell.cell;
                    if (null != cells && cells.size() > 0){ result = cells.get(0).optionValue; }
                    break;
                case 108:
                case 109:
                    if (iconBinder.getMode() == 0){
                        return result;
                    }
                    cells = tableCell.cell;
                    if (null != cells && cells.size() > 0){
                        // Range types: a single answer shows as-is, while two or more join the
                        // first two with " ~ ". For example, answers "10" and "20" show "10 ~ 20",
                        // and a third answer is dropped.
                        if (cells.size() == 1){     result = cells.get(0).optionValue;
                        }else{
                            result = cells.get(0).optionValue + " ~ " + cells.get(1).optionValue;
                        }
                    }
                    break;
                case 103:
                    if (iconBinder.getMode() == 0){
                        return result;
                    }
                    cells = tableCell.cell;
                    if (null != cells && cells.size() > 0){
                        // The loop keeps going after a match, so if several answers have isSelect
                        // 1 the last one wins; with none selected the text stays empty.
                        for (int n = 0;n < cells.size();n++){
                            CRFDataAnswersEntity.AnswerEntity cell = cells.get(n);
                            int isSelect = cell.isSelect;
                            if (isSelect == 1){
                                result = cell.optionValue;
                            }
                        }
                    }
                    break;
                case 111:
                    if (iconBinder.getMode() == 0){
                        return result;
                    }
                    cells = tableCell.cell;
                    if (null != cells && cells.size() > 0){
                        StringBuilder selectText = new StringBuilder();
                        // Every answer's optionValue is appended regardless of isSelect, each
                        // followed by a space, so "A" and "B" give "A B " with a trailing space.
                        for (CRFDataAnswersEntity.AnswerEntity cell : cells) {
                            selectText.append(cell.optionValue).append(" ");
                        }
                        result = selectText.toString();
                    }
                    break;
            }
            return result;
        }
    }

    /**
     * Read-only radio row that rebuilds one disabled RadioButton per answer inside radioGroup on
     * each bind.
     */
    public class CrfRadioHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {
        private final TextView titleView;
        private final AppCompatImageView sdvImage;
        private final AppCompatImageView queryImage;
        private final AppCompatImageView dmImage;
        private final AppCompatImageView medicineImage;
        private final AppCompatImageView remarkImage;
        private final RadioGroup radioGroup;

        public CrfRadioHolder() {
            super(R.layout.layout_crf_table_radio_view);
            titleView = findViewById(R.id.tv_title_name);
            sdvImage = findViewById(R.id.iv_sdv);
            queryImage = findViewById(R.id.iv_query);
            dmImage = findViewById(R.id.iv_dm);
            medicineImage = findViewById(R.id.iv_medicine);
            remarkImage = findViewById(R.id.iv_remark);
            radioGroup = findViewById(R.id.radio_group);
        }

        @Override
        public void onBindView(int position) {
            final CRFDataAnswersEntity.TableCellList tableCell = getItem(position);
            titleView.setText(tableCell.batchCellTitle);
            // With no radio_group in the layout the method returns here, before the icons are
            // bound, so the title is the only thing updated.
            if (null == radioGroup){
                return;
            }
            // Clearing first is required because rows are reused; without it, buttons from the
            // previous cell would stay above the new ones.
            radioGroup.removeAllViews();
            List<CRFDataAnswersEntity.AnswerEntity> cells = tableCell.cell;
            if (null != cells && cells.size() > 0){
                for (int n=0;n<cells.size();n++){
                    CRFDataAnswersEntity.AnswerEntity cell = cells.get(n);
                    // Inflated without a parent, so the layout params passed to addView below are
                    // the only ones the button gets.
                    final RadioButton radioButton = (RadioButton) LayoutInflater.from(getContext())
                            .inflate(R.layout.layout_crf_radiobutton, null);
                    radioButton.setText(cell.optionValue);
                    // A button is checked only when the mode is non-zero and its answer has
                    // isSelect 1; in mode 0 every button is unchecked.
                    radioButton.setChecked(iconBinder.getMode() != 0 && cell.isSelect == 1);
                    // Disabled so the answer cannot be changed from this list.
                    radioButton.setEnabled(false);
                    radioButton.setPadding(20,0,0,0);
                    RadioGroup.LayoutParams layoutParams =
                            new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Every button after the first gets a 30-pixel top margin; the first sits
                    // flush with the top of the group.
                    if (n != 0){
                        layoutParams.setMargins(0,30,0,0);
                    }
                    radioGroup.addView(radioButton,layoutParams);
                }
            }
            iconBinder.updateTableCellIcons(sdvImage, queryImage, dmImage, medicineImage, remarkImage, tableCell);
        }
    }

    /**
     * Read-only check row that rebuilds like the radio holder but puts CheckBox views in a
     * LinearLayout, so several answers can appear checked at once.
     */
    public class CrfCheckHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {
        private final TextView titleView;
        private final AppCompatImageView sdvImage;
        private final AppCompatImageView queryImage;
        private final AppCompatImageView dmImage;
        private final AppCompatImageView medicineImage;
        private final AppCompatImageView remarkImage;
        private final LinearLayout checkContainer;

        public CrfCheckHolder() {
            super(R.layout.layout_crf_table_check_view);
            titleView = findViewById(R.id.tv_title_name);
            sdvImage = findViewById(R.id.iv_sdv);
            queryImage = findViewById(R.id.iv_query);
            dmImage = findViewById(R.id.iv_dm);
            medicineImage = findViewById(R.id.iv_medicine);
            remarkImage = findViewById(R.id.iv_remark);
            checkContainer = findViewById(R.id.ll_container);
        }

        @Override
        public void onBindView(int position) {
            final CRFDataAnswersEntity.TableCellList tableCell = getItem(position);
            titleView.setText(tableCell.batchCellTitle);
            // Same early return as the radio holder: without ll_container the icons are left
            // unbound.
            if (null == checkContainer){
                return;
            }
            checkContainer.removeAllViews();
            List<CRFDataAnswersEntity.AnswerEntity> cells = tableCell.cell;
            if (null != cells && cells.size() > 0){
                for (int n=0;n<cells.size();n++){
                    CRFDataAnswersEntity.AnswerEntity cell = cells.get(n);
                    final CheckBox checkBox = (CheckBox) LayoutInflater.from(getContext())
                            .inflate(R.layout.layout_crf_check, null);
                    checkBox.setText(cell.optionValue);
                    // Same rule as the radio buttons: checked only when the mode is non-zero and
                    // isSelect is 1.
                    checkBox.setChecked(iconBinder.getMode() != 0 && cell.isSelect == 1);
                    checkBox.setEnabled(false);
                    checkBox.setPadding(20,0,0,0);
                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The gap between boxes is 25 pixels, against 30 in the radio row; the first
                    // box has none.
                    if (n != 0){
                        layoutParams.setMargins(0,25,0,0);
                    }
                    checkContainer.addView(checkBox,layoutParams);
                }
            }
            iconBinder.updateTableCellIcons(sdvImage, queryImage, dmImage, medicineImage, remarkImage, tableCell);
        }
    }

}
